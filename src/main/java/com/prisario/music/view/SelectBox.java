/*
 * Image view that works as a toggle. A click flips the selected state through change, and
 * setSelected from code goes through the same path, so both redraw the box and tell the listener;
 * they differ only in fromUser. Without an image it measures as a 24 dp square and draws its own
 * box: outlined grey when off, filled with the accent colour and ticked in white when on.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import free.download.mp3.audio.music.R;

/**
 * On/off box: a tap toggles its selected state and tells the listener (fromUser true);
 * setSelected from code tells it with fromUser false. Without an image it draws a check box.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox box, boolean fromUser, boolean selected);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path();
    private final int color;
    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        color = t.getColor(0, 0xFF2196F3);
        t.recycle();
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The view listens to its own clicks; setting another click listener replaces this one and
        // stops the toggling.
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) change(!isSelected(), true);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only a real change reaches change, so repeating the current state sends no callback.
        if (selected != isSelected()) change(selected, false);
    }

    private void change(boolean selected, boolean fromUser) {
        // Must call super: calling the overridden setSelected here would re-enter change without
        // end.
        super.setSelected(selected);
        invalidate();
        if (listener != null) listener.onSelectChanged(this, fromUser, selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) return;
        float s = Math.min(getWidth(), getHeight());
        // The box takes the middle 60% of the smaller side; a 24 by 24 view gives left and top 4.8
        // and an edge of 14.4.
        float l = (getWidth() - s) / 2 + s * 0.2f, t = (getHeight() - s) / 2 + s * 0.2f, e = s * 0.6f;
        paint.setColor(isSelected() ? color : 0xFF888888);
        // A disabled box is drawn at alpha 100 of 255.
        paint.setAlpha(isEnabled() ? 255 : 100);
        paint.setStyle(isSelected() ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRoundRect(l, t, l + e, t + e, e * 0.15f, e * 0.15f, paint);
        if (isSelected()) {
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            check.reset();
            check.moveTo(l + e * 0.2f, t + e * 0.5f);
            check.lineTo(l + e * 0.42f, t + e * 0.72f);
            check.lineTo(l + e * 0.8f, t + e * 0.3f);
            canvas.drawPath(check, paint);
        }
    }
}
