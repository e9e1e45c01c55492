/*
 * Lets callers and listeners work in item positions while the underlying pager moves over the
 * adapter's long page range. A private listener on the base pager converts pages to items and
 * tracks whether a drag started the current movement. setCurrentItem converts the other way,
 * picking the page nearest the current one.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless pager for a LoopPagerAdapter. setCurrentItem takes an item position and moves to the
 * nearest page showing it; listeners get item positions and whether the user's swipe chose it.
 */
public class LoopViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageChangedByUser(int current, boolean scrollByUser);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * Set when a drag begins and cleared at idle, so a selection reported in between counts as the
     * user's.
     */
    private boolean userScroll;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (OnPageChangeListener l : listeners) l.onPageScrolled(toItem(position), offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : listeners) l.onPageChangedByUser(toItem(position), userScroll);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) userScroll = true;
                else if (state == SCROLL_STATE_IDLE) userScroll = false;
                for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private int itemCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getItemCount() : 0;
    }

    private int toItem(int page) {
        int n = itemCount();
        // Without a LoopPagerAdapter, pages are passed through unchanged.
        return n > 0 ? page % n : page;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int n = itemCount();
        if (n <= 1 || getAdapter() == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int count = getAdapter().getCount();
        int current = super.getCurrentItem();
        // floorMod wraps negative positions, so -1 with 4 items means item 3.
        item = Math.floorMod(item, n);
        int page;
        // Near either end of the range, the pager jumps without animation to a page in the middle
        // of the range. With 4 items and 300000 pages, item 2 becomes page 150002.
        if (current < n || current >= count - n) {
            page = count / n / 2 * n + item;
            smoothScroll = false;
        } else {
            // Otherwise it takes the same item in the current round, or moves a round either way
            // if that is closer. At page 150000 with 4 items, item 3 would be 3 pages ahead, which
            // is more than 2, so page 149999 is used.
            page = current - current % n + item;
            if (page - current > n / 2) page -= n;
            else if (current - page > n / 2) page += n;
        }
        super.setCurrentItem(page, smoothScroll);
    }
}
