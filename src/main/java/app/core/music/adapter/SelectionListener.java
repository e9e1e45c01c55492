/*
 * Callback that receives the selection count after each change.
 */
package app.core.music.adapter;

/** Told the number of selected rows whenever the selection of a MusicSelectAdapter changes. */
public interface SelectionListener {
    void onSelectionChanged(int selectedCount);
}
