/*
 * Draws three bottom-aligned bars of fixed heights in one colour, sized to 16dp unless the layout
 * says otherwise.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** "Now playing" mark: three bars in the theme colour. */
public class PlayStateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVisibility(boolean visible) {
        // Overload taking a boolean: false means GONE, so the mark takes no space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into five slots with bars in slots 0, 2 and 4; e.g. width 50 gives
        // 10px bars at x 0, 20 and 40.
        float bar = getWidth() / 5f;
        float h = getHeight();
        float[] heights = {0.6f, 1f, 0.4f};
        for (int i = 0; i < 3; i++) {
            float left = bar * (2 * i);
            // Each bar rises from the bottom to its share of the height: 60%, 100% and 40%.
            canvas.drawRect(left, h * (1 - heights[i]), left + bar, h, paint);
        }
    }
}
