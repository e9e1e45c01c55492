/*
 * Custom seek bar that keeps an integer progress in [0, max], measures itself as a fixed-length
 * strip and draws a track, a progress layer clipped at the thumb centre, and the thumb. Touches
 * map the finger position along the track to a value in track, which goes through setProgressValue
 * so that every change reaches the listener. setProgress is the code path and skips unchanged
 * values. The vertical form draws the same horizontal picture on a rotated canvas.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import free.download.mp3.audio.music.R;

/**
 * Seek bar drawn from a progress drawable (layers android.R.id.background / progress, or first /
 * last layer) and a thumb. Dragging reports progress with fromUser true; app:sbVertical runs it
 * bottom to top.
 */
public class SeekBar extends View {

    public interface SeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Fixed at construction; it swaps the measured width and height and the drawing axis.
     */
    private final boolean vertical;
    private final float density;
    private int max;
    private int progress;
    private Drawable progressDrawable;
    private Drawable thumb;
    private SeekBarListener listener;
    /**
     * True between ACTION_DOWN and the ending UP or CANCEL, so stop tracking is reported once per
     * gesture.
     */
    private boolean dragging;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarView);
        max = a.getInt(R.styleable.SeekBarView_sbMax, 100);
        vertical = a.getBoolean(R.styleable.SeekBarView_sbVertical, false);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        TypedArray t = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int accent = t.getColor(0, 0xFF2196F3);
        t.recycle();
        // Default progress drawable: a background layer and an accent layer, carrying the ids that
        // onDraw looks up.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shape(0x33808080, 0), shape(accent, 0)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
        setThumb(shape(accent, (int) (14 * density)));
    }

    /**
     * A positive size gives an oval with that intrinsic size, used as the thumb. Otherwise it
     * gives a rounded rectangle with no intrinsic size, which onDraw stretches to the track
     * bounds.
     */
    private GradientDrawable shape(int color, int size) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (size > 0) {
            d.setShape(GradientDrawable.OVAL);
            d.setSize(size, size);
        } else {
            d.setCornerRadius(2 * density);
        }
        return d;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max is stored as 0, and progress is cut down to the new max without telling
        // the listener.
        this.max = Math.max(0, max);
        if (progress > this.max) progress = this.max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Sets progress from code; the listener hears of a change with fromUser false. */
    public void setProgress(int value) {
        // Compares the clamped value, so a value that clamps to the current progress sends no
        // callback; with max 100 and progress 100, setProgress(150) does nothing.
        if (Math.max(0, Math.min(max, value)) != progress) setProgressValue(value, false);
    }

    /** Sets progress (clamped to [0, max]) and always reports it to the listener. */
    public void setProgressValue(float value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, Math.round(value)));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        refresh();
    }

    public void setThumb(Drawable drawable) {
        thumb = drawable;
        refresh();
    }

    public void setThumbColor(int color) {
        // mutate keeps the colour filter from tinting other drawables that share this thumb's
        // constant state.
        thumb = thumb.mutate();
        thumb.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    private void refresh() {
        // Applies the current drawable state to a newly set drawable and re-measures, since the
        // thumb size feeds onMeasure.
        drawableStateChanged();
        requestLayout();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        if (progressDrawable != null) progressDrawable.setState(state);
        if (thumb != null) thumb.setState(state);
        invalidate();
    }

    private int thumbSize() {
        return thumb != null && thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : (int) (14 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thickness is at least 20 dp, so a small thumb still gets a usable strip; resolveSize
        // lets the parent's spec override both sizes.
        int thick = Math.max(thumbSize(), (int) (20 * density));
        int length = (int) (120 * density);
        setMeasuredDimension(resolveSize(vertical ? thick : length, widthMeasureSpec),
                resolveSize(vertical ? length : thick, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = vertical ? getHeight() : getWidth();
        int thick = vertical ? getWidth() : getHeight();
        if (vertical) {
            // Translating by the height and rotating -90 degrees makes the canvas x axis run from
            // the bottom edge up. From here on, length and thick describe the rotated axes.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        int half = thumbSize() / 2;
        int end = length - half;
        // The thumb centre runs from half to length - half, so the thumb never leaves the view.
        // With length 200, half 10, max 100 and progress 25, x = 10 + 180 * 0.25 = 55.
        int x = half + (int) ((end - half) * (max > 0 ? progress / (float) max : 0));
        Drawable background = null;
        Drawable front = progressDrawable;
        // Layers are found by id first. Without a progress id, a list of two or more layers uses
        // the first as background and the last as progress. A single-layer list is drawn whole as
        // progress.
        if (front instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) front;
            background = layers.findDrawableByLayerId(android.R.id.background);
            front = layers.findDrawableByLayerId(android.R.id.progress);
            if (front == null && layers.getNumberOfLayers() > 1) {
                background = layers.getDrawable(0);
                front = layers.getDrawable(layers.getNumberOfLayers() - 1);
            } else if (front == null) {
                front = layers;
            }
        }
        int track = front != null && front.getIntrinsicHeight() > 0 ? front.getIntrinsicHeight() : (int) (4 * density);
        int top = (thick - track) / 2;
        if (background != null) {
            background.setBounds(half, top, end, top + track);
            background.draw(canvas);
        }
        if (front != null) {
            canvas.save();
            // Both layers span the whole track; clipping at x shows the progress layer only up to
            // the thumb centre.
            canvas.clipRect(half, 0, x, thick);
            front.setBounds(half, top, end, top + track);
            front.draw(canvas);
            canvas.restore();
        }
        if (thumb != null) {
            int th = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : 2 * half;
            thumb.setBounds(x - half, (thick - th) / 2, x + half, (thick + th) / 2);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not take the touch, so it passes on to the views below.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it has started.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                track(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) track(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    if (listener != null) listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void track(MotionEvent event) {
        int half = thumbSize() / 2;
        // Leaves out half a thumb at each end, matching where onDraw places the thumb centre.
        int length = (vertical ? getHeight() : getWidth()) - 2 * half;
        float pos = (vertical ? getHeight() - event.getY() : event.getX()) - half;
        // Math.max(1, length) avoids dividing by zero when the view is smaller than its thumb.
        // With width 200, half 10, x 100 and max 100, pos is 90, 90 / 180 = 0.5, and the value is
        // 50.
        int value = Math.round(Math.max(0, Math.min(1, pos / Math.max(1, length))) * max);
        if (value != progress) setProgressValue(value, true);
    }
}
