/*
 * Draws the 27 characters of LETTERS in equal cells down its height and turns the touch position
 * into a cell index. While a finger is down, the touched cell is highlighted and the listener
 * hears each new index once. Lifting or cancelling clears the highlight. The listener can only be
 * set from this package, which RecyclerIndexController does.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Vertical A–Z,# strip; touching or sliding over a letter reports its section index. */
public class RecyclerIndexBar extends View {

    public interface OnIndexListener {
        void onIndexSelected(int section);
    }

    /**
     * Shared with RecyclerIndexController, whose positions array has one slot per character; the
     * last slot, '#', takes names that don't start with A–Z.
     */
    static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF2196F3;
    private int current = -1;
    private OnIndexListener listener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    void setOnIndexListener(OnIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (20 * d), widthMeasureSpec),
                resolveSize((int) (LETTERS.length() * 16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            // The baseline sits half a text size below the cell centre, which roughly centres
            // capital letters.
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
        } else if (getHeight() > 0) {
            // Stops a scrolling parent from taking the slide, so dragging along the strip keeps
            // reporting letters.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            // A y above or below the view clamps to the first or last cell. With a height of 270,
            // y 95 gives 95 * 27 / 270 = 9, the letter J.
            int section = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
            // Only a change of cell is reported, so sliding within one letter sends one callback.
            if (section != current) {
                current = section;
                if (listener != null) listener.onIndexSelected(section);
            }
        }
        invalidate();
        return true;
    }
}
