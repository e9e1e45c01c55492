/*
 * Holds the track the player switched to, fixed when the event is built.
 */
package app.module.music.model.event;

import com.prisario.music.entity.Music;

/** Posted when the playing track changed. */
public class MusicChangedEvent {
    private final Music music;

    public MusicChangedEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
