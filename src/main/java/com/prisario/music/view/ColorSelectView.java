/*
 * Draws nine fixed colours as circles in equal cells and keeps the index of the chosen one. A tap
 * maps its x position to a cell, rings that circle and notifies the listener, while setColor
 * selects from code without notifying.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of colour swatches; a tap selects one and reports its colour. */
public class ColorSelectView extends View {

    public interface ColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no swatch is ringed, which is also the result of setColor with a colour not in
     * COLORS.
     */
    private int selected = -1;
    private ColorChangedListener listener;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        selected = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) selected = i;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp per swatch and a height of one cell, so cells come out square; e.g. a
        // 900px width gives a 100px height.
        int w = resolveSize((int) (COLORS.length * 40 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w / COLORS.length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COLORS.length;
        // Leaves twice the stroke width as margin so the ring stays inside its cell; the fill uses
        // 80% of this radius.
        float r = Math.min(cell, getHeight()) / 2 - paint.getStrokeWidth() * 2;
        for (int i = 0; i < COLORS.length; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx, getHeight() / 2f, r * 0.8f, paint);
            if (i == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFF888888);
                canvas.drawCircle(cx, getHeight() / 2f, r, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Cell index from x, clamped for touches outside the view; e.g. width 900 and x 450
            // give 4.5, truncated to 4.
            int i = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() * COLORS.length / getWidth())));
            if (i != selected) {
                selected = i;
                invalidate();
                if (listener != null) listener.onColorChanged(COLORS[i]);
            }
        }
        // Consuming every event, the down included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }
}
