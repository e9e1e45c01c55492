/*
 * Event holding two references to the changed set, its state before and after the change, exactly
 * as the poster passed them in.
 */
package app.data.event;

import com.prisario.music.entity.MusicSet;

/** Posted when one set changed, e.g. was renamed; carries the set before and after the change. */
public class MusicSetChangedEvent extends MusicSetEvent {
    private final MusicSet setBefore;
    private final MusicSet setAfter;

    public MusicSetChangedEvent(MusicSet setBefore, MusicSet setAfter) {
        this.setBefore = setBefore;
        this.setAfter = setAfter;
    }

    public MusicSet getSetBefore() {
        return setBefore;
    }

    public MusicSet getSetAfter() {
        return setAfter;
    }
}
