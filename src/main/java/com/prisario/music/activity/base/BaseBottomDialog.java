/*
 * A BaseDialog placed at the bottom edge at full width, with rounding only on its top corners.
 * Each override returns a fixed value that BaseDialog reads when it sizes and shapes the window.
 */
package com.prisario.music.activity.base;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A dialog at the bottom of the screen, as wide as the screen, with rounded top corners.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float[] getCornerRadii(float radius) {
        // The given radius fills the first four entries and zeros fill the last four, so only the
        // top corners are rounded.
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }
}
