/*
 * Wraps the androidx pager's page-change callbacks. On each selection it tells its own listeners
 * first that the previous page was deselected, then that the new one was selected. Scroll and
 * state callbacks pass through unchanged.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** ViewPager that tells its listeners which page lost and which gained the selection. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageSelectedChangedListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * position is a page index; selected is true for the newly chosen page and false for the
         * one it replaced.
         */
        void onPageSelectedChanged(int position, boolean selected);
    }

    private final List<OnPageSelectedChangedListener> listeners = new ArrayList<>();
    /**
     * Stays -1 until the first selection, so that selection has no deselect call.
     */
    private int selected = -1;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (OnPageSelectedChangedListener l : listeners) l.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int old = selected;
                selected = position;
                // Each listener gets its own pair in order: false for the old page before true for
                // the new one.
                for (OnPageSelectedChangedListener l : listeners) {
                    if (old >= 0) l.onPageSelectedChanged(old, false);
                    l.onPageSelectedChanged(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageSelectedChangedListener l : listeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    public void addOnPageSelectedChangedListener(OnPageSelectedChangedListener listener) {
        listeners.add(listener);
    }
}
