/*
 * Receives the from and to adapter positions of each drag step from ItemTouchCallback.onMove,
 * before notifyItemMoved is sent.
 */
package com.prisario.music.view.recycle;

/** Implemented by an adapter whose rows can be dragged; called for each one-step move. */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
