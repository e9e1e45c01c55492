/*
 * Frame layout whose measure specs are first squared by SquareMeasure, either by a supplied
 * Measurer or, without one, to the smaller available side.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout measured as a square (see SquareMeasure). */
public class SquareFrameLayout extends FrameLayout {

    private SquareMeasure.Measurer measurer;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareMeasure.Measurer measurer) {
        this.measurer = measurer;
        // Re-measures so the new rule takes effect at once; passing null returns to the
        // smaller-side default.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = SquareMeasure.measure(measurer, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
