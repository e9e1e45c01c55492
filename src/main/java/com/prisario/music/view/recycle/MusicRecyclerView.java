/*
 * Keeps an optional empty view's visibility in step with the item count of whichever adapter is
 * attached. setAdapter moves the one observer from the old adapter to the new one. Every change
 * the observer hears, and setting the empty view itself, re-runs the same visibility check.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView that shows its empty view while its adapter has no items. */
public class MusicRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * This observer is shared by every adapter this view is given. Only full changes, insertions
     * and removals trigger a recheck.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmpty();
        }
    };

    public MusicRecyclerView(Context context) {
        super(context);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Detaching from the old adapter first keeps a replaced adapter from toggling the empty
        // view later.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateEmpty();
    }

    private void updateEmpty() {
        if (emptyView == null) return;
        // No adapter counts as empty, so the empty view shows until an adapter with items is set.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
