/*
 * Immutable message carrying the new state of the hidden-folders switch, true when those folders
 * are shown.
 */
package app.core.music.model.event;

/** Posted when the "show hidden folders" entry is switched on or off. */
public class HiddenFoldersEvent {
    private final boolean visible;

    public HiddenFoldersEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
