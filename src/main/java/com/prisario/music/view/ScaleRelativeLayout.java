/*
 * Shrinks a RelativeLayout's content by a fixed factor read from app:srlScale, which defaults to
 * 1. onMeasure gives the children the parent's size divided by the factor, then reports the result
 * multiplied back. dispatchDraw draws the children through a canvas scaled by the same factor.
 * With scale 0.5 and 300 px offered, the children lay out in 600 px and show in 300 px.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import free.download.mp3.audio.music.R;

/**
 * RelativeLayout that lays its content out at size / app:srlScale and draws it scaled down, as a
 * preview. With setInterceptTouchEvent(true) it keeps every touch from the content.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    private final float scale;
    private boolean intercept;

    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleRelativeLayout);
        scale = a.getFloat(R.styleable.ScaleRelativeLayout_srlScale, 1f);
        a.recycle();
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When intercept is set, this view claims every gesture, so the children never see the
        // events, and onTouchEvent then consumes them.
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }

    private int unscaled(int spec) {
        return MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(spec) / scale), MeasureSpec.getMode(spec));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(unscaled(widthMeasureSpec), unscaled(heightMeasureSpec));
        // Converts the unscaled size back to the space this view actually takes on screen.
        setMeasuredDimension((int) (getMeasuredWidth() * scale), (int) (getMeasuredHeight() * scale));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the scale from leaking into anything drawn after the children.
        canvas.save();
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
