// Stand-in for the maker's utility library com.lb.library (not available from any registry): state sets, state-list drawables and colour lists.
package com.lb.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SelectorUtil {

    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_DEFAULT = {};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};

    /** {@code selected} while the view is selected or checked, {@code normal} otherwise. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        return ColorStateUtil.createSelectedStateList(normal, selected);
    }

    public static ColorStateList createColorStateList(int normal, int selected, int pressed) {
        return new ColorStateList(new int[][]{PRESSED, SELECTED, STATE_DEFAULT}, new int[]{pressed, selected, normal});
    }

    public static Drawable createPressedDrawable(Drawable normal, Drawable pressed) {
        return createStateListDrawable(normal, null, pressed);
    }

    /** Shows {@code pressed} while pressed, {@code selected} while selected, else {@code normal}; null states are left out. */
    public static Drawable createStateListDrawable(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        if (pressed != null) d.addState(PRESSED, pressed);
        if (selected != null) d.addState(SELECTED, selected);
        d.addState(STATE_DEFAULT, normal);
        return d;
    }

    /** Image resources {default, selected} as one drawable that follows the view's selected state. */
    public static Drawable createSelector(Context context, int[] resIds) {
        return createStateListDrawable(AppCompatResources.getDrawable(context, resIds[0]), AppCompatResources.getDrawable(context, resIds[1]), null);
    }
}
