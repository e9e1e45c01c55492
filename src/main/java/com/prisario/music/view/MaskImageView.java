/*
 * Draws the image as usual, then fills the view with black at alpha 0x33 on top of it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image with a translucent dark mask over it, so text on top stays readable. */
public class MaskImageView extends AppCompatImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No mask on an empty view, so a missing image leaves no dark area.
        if (getDrawable() != null) canvas.drawColor(0x33000000);
    }
}
