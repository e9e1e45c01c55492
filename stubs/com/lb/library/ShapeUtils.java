// Stand-in for the maker's utility library com.lb.library (not available from any registry): button shapes.
package com.lb.library;

import android.graphics.drawable.Drawable;

public class ShapeUtils {

    /** A rounded {@code fillColor} button with a {@code strokeColor} border. */
    public static Drawable createButtonBackground(int radius, int stroke, int fillColor, int strokeColor) {
        return DrawableUtil.createStrokeDrawable(radius, stroke, strokeColor, fillColor);
    }
}
