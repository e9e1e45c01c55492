/*
 * Maps step to an arc and pointer in onDraw and a touch angle back to step in onTouchEvent, both
 * on the same 135° start and 270° sweep. step runs from 0 to 10, so there are eleven positions.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob with ten steps over a 270° arc; dragging round it turns it step by step. The arc up
 * to the current step is drawn in the circle progress colour.
 */
public class RotateStepBar extends View {

    private static final int STEPS = 10;
    private static final float START = 135f;
    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = 0xFF2196F3;
    private int step;

    public RotateStepBar(Context context) {
        this(context, null);
    }

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setCircleProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full stroke width is subtracted from the radius, leaving room for the stroke and its
        // round caps.
        float half = paint.getStrokeWidth();
        float r = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(0x33808080);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(progressColor);
        // Angles run clockwise from 3 o'clock, so the arc starts lower left; e.g. step 4 sweeps
        // 108° and ends at 243°.
        float sweep = SWEEP * step / STEPS;
        canvas.drawArc(oval, START, sweep, false, paint);
        double a = Math.toRadians(START + sweep);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.6f, cy + (float) Math.sin(a) * r * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getActionMasked() != MotionEvent.ACTION_MOVE) return true;
        // Stops a scrolling parent from taking over the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Normalises the touch angle to 0..360 from START; e.g. a touch straight above the centre
        // gives -90°, then 135, and step 5.
        double fromStart = ((deg - START) % 360 + 360) % 360;
        // Touches in the 90° gap at the bottom are ignored and leave step unchanged.
        if (fromStart <= SWEEP) {
            int s = (int) Math.round(fromStart / SWEEP * STEPS);
            if (s != step) {
                step = s;
                invalidate();
            }
        }
        return true;
    }
}
