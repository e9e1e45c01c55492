/*
 * Turns a pair of measure specs into square ones, handing only the raw sizes, without their modes,
 * to a custom Measurer.
 */
package com.prisario.music.view.square;

import android.view.View;

/** Measure specs for a square view: a Measurer's choice, or the smaller side by default. */
public class SquareMeasure {

    /** Gets the available width and height and returns the width and height measure specs. */
    public interface Measurer {
        int[] measure(int width, int height);
    }

    public static int[] measure(Measurer measurer, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (measurer != null) return measurer.measure(width, height);
        // A side with no limit takes the other side's size, so min does not pick its meaningless
        // size. For example, width 300 exactly with an unspecified height gives 300 by 300, both
        // EXACTLY.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) height = width;
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) width = height;
        int spec = View.MeasureSpec.makeMeasureSpec(Math.min(width, height), View.MeasureSpec.EXACTLY);
        return new int[]{spec, spec};
    }
}
