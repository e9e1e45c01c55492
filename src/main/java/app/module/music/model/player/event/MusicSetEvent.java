/*
 * Carries the set the player now plays from. The set is given at construction and never changes.
 */
package app.module.music.model.player.event;

import com.prisario.music.entity.MusicSet;

/** Posted when the player started playing from another set. */
public class MusicSetEvent {
    private final MusicSet musicSet;

    public MusicSetEvent(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
