package app.data.event;

/** Posted when sets of the library changed (cover, name, contents); set lists reload. */
public class MusicSetEvent {
}
