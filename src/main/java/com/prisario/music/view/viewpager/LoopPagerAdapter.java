package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless PagerAdapter for LoopViewPager: with more than one item the pager gets many rounds of
 * the items, and each page holder knows the item position it shows (page % item count).
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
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

    public abstract int getItemCount();

    public abstract ViewHolder createItem(int viewType);

    public abstract void bindItem(ViewHolder holder);

    /** Whether the holder still shows the item at its position. */
    public abstract boolean areContentsSame(ViewHolder holder);

    /** The live pages. */
    public List<ViewHolder> getViewHolders() {
        return holders;
    }

    /** Pages in the loop; kept a multiple of the item count and small enough for pixel offsets. */
    @Override
    public final int getCount() {
        int n = getItemCount();
        return n > 1 ? n * Math.max(3, 300000 / n) : n;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        ViewHolder holder = createItem(0);
        holder.page = page;
        holder.position = page % getItemCount();
        bindItem(holder);
        container.addView(holder.itemView);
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
        if (holder.page >= getCount()) return POSITION_NONE;
        holder.position = holder.page % getItemCount();
        if (!areContentsSame(holder)) bindItem(holder);
        return holder.page;
    }
}
