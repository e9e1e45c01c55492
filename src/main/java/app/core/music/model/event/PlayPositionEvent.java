/*
 * Immutable message carrying the queue index the player now stands at, read through a public
 * field.
 */
package app.core.music.model.event;

/** Posted when the playing position in the queue moved, e.g. after the queue was reordered. */
public class PlayPositionEvent {
    public final int position;

    public PlayPositionEvent(int position) {
        this.position = position;
    }
}
