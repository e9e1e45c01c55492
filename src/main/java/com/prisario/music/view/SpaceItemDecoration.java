/*
 * Adds an inset of space / 2 on all four sides of every item, so neighbours sit a full space apart
 * and the list edges get half a space.
 */
package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts half the given space on every side of each item, so neighbours are a full space apart. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: an odd space such as 5 gives 2 per side and 4 between items.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
