/*
 * Narrows the holder pager adapter to its own holder type. It turns a short item list into a long
 * page range by mapping each page to the page number modulo the item count.
 */
package com.prisario.music.view.viewpager;

import android.view.View;

import java.util.List;

/**
 * Endless PagerAdapter for LoopViewPager: with more than one item the pager gets many rounds of
 * the items, and each page holder knows the item position it shows (page % item count).
 */
public abstract class LoopPagerAdapter extends ViewHolderPagerAdapter {

    public static class ViewHolder extends ViewHolderPagerAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getItemCount();

    public abstract ViewHolder createItem(int viewType);

    public abstract void bindItem(ViewHolder holder);

    /** Whether the holder still shows the item at its position. */
    public abstract boolean areContentsSame(ViewHolder holder);

    @Override
    public final ViewHolder createViewHolder(int viewType) {
        return createItem(viewType);
    }

    @Override
    public final void bindViewHolder(ViewHolderPagerAdapter.ViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    @Override
    public final boolean isSameItem(ViewHolderPagerAdapter.ViewHolder holder) {
        return areContentsSame((ViewHolder) holder);
    }

    /** The live pages. */
    @SuppressWarnings("unchecked")
    @Override
    public List<ViewHolder> getViewHolders() {
        // Returns the same list the base class keeps, cast to this adapter's holder type.
        return (List<ViewHolder>) super.getViewHolders();
    }

    /** Pages in the loop; kept a multiple of the item count and small enough for pixel offsets. */
    @Override
    public final int getCount() {
        int n = getItemCount();
        // With 4 items this is 4 × 75000 = 300000 pages; with 200000 items the floor of 3 rounds
        // gives 600000. One item or none is not looped.
        return n > 1 ? n * Math.max(3, 300000 / n) : n;
    }

    @Override
    protected int positionOf(int page) {
        // With 4 items, page 300001 shows item 1.
        return page % getItemCount();
    }
}
