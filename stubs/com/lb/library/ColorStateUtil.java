// Stand-in for the maker's utility library com.lb.library (not available from any registry): colour state lists.
package com.lb.library;

import android.content.res.ColorStateList;

public class ColorStateUtil {

    private static final int[][] ON_OFF = {{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}};

    /** {@code selected} while the view is selected or checked, {@code normal} otherwise. */
    public static ColorStateList createSelectedStateList(int normal, int selected) {
        return new ColorStateList(ON_OFF, new int[]{selected, selected, normal});
    }

    /** Like {@link #createSelectedStateList} with {@code disabled} for a disabled view. */
    public static ColorStateList createButtonStateList(int disabled, int checked, int normal) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, ON_OFF[0], ON_OFF[1], {}},
                new int[]{disabled, checked, checked, normal});
    }
}
