package app.module.music.model.event;

/** Posted when a player display setting (lyric size or colour) changed. */
public class PlayerUpdateEvent {
}
