/*
 * Routes RecyclerView's adapter calls to three overridable hooks whose defaults describe an empty
 * list. getItemCount asks getDataCount, holder creation goes to createItemHolder and binding goes
 * to bindItem.
 */
package com.prisario.music.view.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter over RecyclerViewHolder rows. Subclasses give getDataCount, createItemHolder and
 * bindItem, or override the RecyclerView.Adapter methods themselves.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getDataCount() {
        return 0;
    }

    public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The default gives no holder, so a subclass that reports items from getDataCount also
        // needs to override this.
        return null;
    }

    public void bindItem(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
