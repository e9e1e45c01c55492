/*
 * Reduces FFT bytes to 48 levels between 0 and about 1 and draws them in the chosen style.
 * setAudioData takes data only while setPlayState has marked playback as running. Each new frame
 * keeps the higher of the fresh level and 80% of the previous one.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws visualizer FFT data in one of four styles (setEffectDrawable): 0 rays around the centre,
 * 1 bars, 2 a wave line, 3 a ring of dots. When not playing the levels fall to zero.
 */
public class EffectView extends View {
    private static final int COUNT = 48;
    private final float[] levels = new float[COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int style;
    private boolean playing;

    public EffectView(Context context) {
        this(context, null);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setEffectDrawable(int style) {
        // A negative style stays negative after %, and onDraw then falls through to the dot style.
        this.style = style % 4;
        invalidate();
    }

    public void setPlayState(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            if (!playing) {
                java.util.Arrays.fill(levels, 0f);
            }
            invalidate();
        }
    }

    /** FFT bytes as Visualizer gives them: pairs of real and imaginary parts after the first two. */
    public void setAudioData(byte[] fft) {
        if (fft == null || fft.length < 4 || !playing) {
            return;
        }
        // Bin k's real and imaginary parts sit at bytes 2k and 2k+1, and k starts at 1, so the
        // first two bytes are skipped. With 1024 bytes there are 511 bins, and level 1 reads bin 1
        // + 511 / 48 = 11.
        int bins = fft.length / 2 - 1;
        for (int i = 0; i < COUNT; i++) {
            int k = 1 + i * bins / COUNT;
            float mag = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
            // The largest magnitude two signed bytes give is hypot(-128, -128), about 181, so
            // dividing by log10(182) tops out near 1.
            float level = (float) (Math.log10(1 + mag) / Math.log10(182));
            // A level rises at once to a louder bin but falls by at most 20% per frame.
            levels[i] = Math.max(level, levels[i] * 0.8f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), cx = w / 2, cy = h / 2;
        float unit = Math.min(w, h);
        paint.setStrokeWidth(unit / 120f);
        float inner = unit * 0.36f, span = unit * 0.14f;
        float prevX = 0, prevY = cy;
        for (int i = 0; i < COUNT; i++) {
            float l = levels[i];
            // Starting at -90 degrees puts item 0 at the top, with the rest following clockwise on
            // screen.
            double a = 2 * Math.PI * i / COUNT - Math.PI / 2;
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            if (style == 0) {
                // The extra 2 px gives every ray a visible length even at level 0.
                canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * (inner + span * l + 2), cy + sin * (inner + span * l + 2), paint);
            } else if (style == 1) {
                float x = w * (i + 0.5f) / COUNT;
                canvas.drawLine(x, h, x, h - h * 0.5f * l - 2, paint);
            } else if (style == 2) {
                // Points alternate above and below the centre line, so louder levels give a
                // sharper zigzag.
                float x = w * i / (COUNT - 1), y = cy + (i % 2 == 0 ? -1 : 1) * h * 0.25f * l;
                if (i > 0) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                }
                prevX = x;
                prevY = y;
            } else {
                float r = inner + span * l;
                canvas.drawCircle(cx + cos * r, cy + sin * r, unit / 80f + unit / 60f * l, paint);
            }
        }
    }
}
