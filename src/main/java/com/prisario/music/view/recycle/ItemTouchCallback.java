/*
 * Sets up ItemTouchHelper for reordering only. Swipe is off, drag starts on a long press unless
 * that is disabled, and the allowed directions depend on the layout manager. The filter decides
 * both which rows can be picked up and which can be dropped over, so excluded rows stay in place.
 * Each drag step calls onMove, which updates the adapter's data and then notifies the move.
 */
package com.prisario.music.view.recycle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder callback: rows the filter allows (all with a null filter) can be picked up and
 * dropped over other allowed rows. Moves go to the adapter's ItemMoveListener, pick-up and drop
 * to the holder's ItemDragListener.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface DragFilter {
        boolean isDraggable(int position);
    }

    /**
     * Lets a caller implement canDrag instead of isDraggable; the default method forwards one to
     * the other.
     */
    public interface MoveCheck extends DragFilter {
        boolean canDrag(int position);

        @Override
        default boolean isDraggable(int position) {
            return canDrag(position);
        }
    }

    private final DragFilter filter;
    private boolean longPressDragEnabled = true;

    public ItemTouchCallback(DragFilter filter) {
        this.filter = filter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private boolean allowed(RecyclerView.ViewHolder holder) {
        // Uses the holder's current adapter position, which changes as rows move during a drag.
        return filter == null || filter.isDraggable(holder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Lists drag only up and down; a GridLayoutManager also allows sideways moves.
        int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            flags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Zero drag flags mean ItemTouchHelper never starts a drag on a filtered row; the swipe
        // flags are always zero.
        return makeMovementFlags(allowed(holder) ? flags : 0, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return allowed(target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int from = holder.getAdapterPosition();
        // The adapter's data is moved first through ItemMoveListener, then notifyItemMoved
        // animates the rows. Returning true tells ItemTouchHelper the move took place, so the drag
        // continues from the new position.
        int to = target.getAdapterPosition();
        if (adapter instanceof ItemMoveListener) ((ItemMoveListener) adapter).onItemMove(from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        // Only the start of a drag is forwarded here; the end, the idle state, is reported through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && holder instanceof ItemDragListener) {
            ((ItemDragListener) holder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        // Runs once the drag is over and the row's view is reset, so the holder can undo what it
        // did in onItemSelected.
        if (holder instanceof ItemDragListener) ((ItemDragListener) holder).onItemClear();
    }
}
