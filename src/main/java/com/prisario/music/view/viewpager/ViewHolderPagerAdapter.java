/*
 * Keeps every live page as a holder carrying its page index and the item position that positionOf
 * gives it. instantiateItem creates, binds and records a holder, and destroyItem removes it.
 * getItemPosition, run by the pager on a data change, decides for each holder whether it stays, is
 * rebound or is dropped.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are view holders. On a data change each live page is kept and rebound
 * when its item is no longer the same; pages past the new count are dropped. A page shows the item
 * at {@link #positionOf(int)}.
 */
public abstract class ViewHolderPagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        /**
         * The pager index, fixed for the holder's life; position is recomputed from it.
         */
        int page;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();

    public abstract ViewHolder createViewHolder(int viewType);

    public abstract void bindViewHolder(ViewHolder holder);

    /** Whether the holder still shows the item at its position. */
    public abstract boolean isSameItem(ViewHolder holder);

    /** The live pages. */
    public List<? extends ViewHolder> getViewHolders() {
        return holders;
    }

    /** The item position a page shows. */
    protected int positionOf(int page) {
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        // Always asks for view type 0.
        ViewHolder holder = createViewHolder(0);
        holder.page = page;
        holder.position = positionOf(page);
        bindViewHolder(holder);
        container.addView(holder.itemView);
        // Recorded so that getViewHolders lists exactly the pages currently in the container.
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        // Returning POSITION_NONE makes the pager destroy this page. Otherwise the holder keeps
        // its page index and is rebound only if isSameItem says its content changed.
        if (holder.page >= getCount()) return POSITION_NONE;
        holder.position = positionOf(holder.page);
        if (!isSameItem(holder)) bindViewHolder(holder);
        return holder.page;
    }
}
