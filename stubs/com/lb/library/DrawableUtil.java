// Stand-in for the maker's utility library com.lb.library (not available from any registry): shape, progress and state-list drawables.
package com.lb.library;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

public class DrawableUtil {

    private static GradientDrawable shape(int shape, int color, float radius, int stroke, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        if (shape == GradientDrawable.RECTANGLE) d.setCornerRadius(radius);
        if (stroke > 0) d.setStroke(stroke, strokeColor);
        return d;
    }

    /** A progress bar: rounded {@code bg} track with the {@code progress} colour clipped to the level. */
    public static Drawable createProgressDrawable(int bg, int progress, int radius) {
        LayerDrawable d = new LayerDrawable(new Drawable[]{createRoundRect(radius, bg),
                new ClipDrawable(createRoundRect(radius, progress), Gravity.START, ClipDrawable.HORIZONTAL)});
        d.setId(0, android.R.id.background);
        d.setId(1, android.R.id.progress);
        return d;
    }

    /** A rounded rectangle filled with {@code overlay} laid over {@code color}. */
    public static Drawable createRoundDrawable(int color, int overlay, int radius) {
        return createRoundRect(radius, ColorUtils.compositeColors(overlay, color));
    }

    public static Drawable createRoundRect(int radius, int color) {
        return shape(GradientDrawable.RECTANGLE, color, radius, 0, 0);
    }

    public static Drawable createShapeDrawable(int color, int radius) {
        return createRoundRect(radius, color);
    }

    /** A rounded {@code color} rectangle that shows {@code pressed} while pressed. */
    public static Drawable createRoundSelector(int color, int pressed, int radius) {
        return SelectorUtil.createPressedDrawable(createRoundRect(radius, color), createRoundRect(radius, pressed));
    }

    /** A plain colour that shows {@code pressed} while pressed. */
    public static Drawable createSelector(int normal, int pressed) {
        return SelectorUtil.createPressedDrawable(new ColorDrawable(normal), new ColorDrawable(pressed));
    }

    /** A round {@code normal} background whose pressed state has {@code pressed} laid over it. */
    public static Drawable createStateDrawable(int normal, int pressed) {
        return SelectorUtil.createPressedDrawable(shape(GradientDrawable.OVAL, normal, 0, 0, 0),
                shape(GradientDrawable.OVAL, ColorUtils.compositeColors(pressed, normal), 0, 0, 0));
    }

    /** A rounded rectangle of {@code fillColor} with a {@code strokeColor} border. */
    public static Drawable createStrokeDrawable(int radius, int stroke, int strokeColor, int fillColor) {
        return shape(GradientDrawable.RECTANGLE, fillColor, radius, stroke, strokeColor);
    }

    /** A bordered, empty rounded rectangle that fills with {@code pressed} while pressed. */
    public static Drawable createStrokeSelector(float radius, float stroke, int strokeColor, int pressed) {
        int width = Math.round(stroke);
        return SelectorUtil.createPressedDrawable(shape(GradientDrawable.RECTANGLE, 0, radius, width, strokeColor),
                shape(GradientDrawable.RECTANGLE, pressed, radius, width, strokeColor));
    }
}
