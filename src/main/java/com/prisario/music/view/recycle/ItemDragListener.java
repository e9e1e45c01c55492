/*
 * Pair of callbacks that ItemTouchCallback calls on a view holder when a drag picks it up and when
 * the drop is finished.
 */
package com.prisario.music.view.recycle;

/** Implemented by a view holder that reacts to being picked up and dropped by a drag. */
public interface ItemDragListener {
    void onItemSelected();

    void onItemClear();
}
