/*
 * Draws lyric lines itself in onDraw, each centred horizontally and ellipsized to the padded
 * width. setCurrentTime maps a time to a line index through LyricInfo and redraws only when the
 * index changes, so frequent calls cost little.
 */
package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.LyricInfo;

import java.util.List;

import free.download.mp3.audio.music.R;

/**
 * Shows a track's lyric lines. Timed lyrics keep the line playing at the current time in the
 * middle, in the current text colour; untimed text is shown from the top.
 */
public class LyricView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LyricInfo lyricInfo;
    private int currentLine = -1;
    private int currentTextColor = 0xFFFFC107;
    private int textColor = 0x99FFFFFF;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setLyricInfo(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
        currentLine = -1;
        invalidate();
    }

    /** Moves the highlight to the line playing at time (ms). */
    public void setCurrentTime(int time) {
        int line = lyricInfo == null ? -1 : lyricInfo.getLineIndex(time);
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // Converts sp to pixels with scaledDensity: 16 sp at a scaled density of 2 gives a 32 px
        // text size.
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LyricInfo.Line> lines = lyricInfo == null ? null : lyricInfo.getLines();
        float lineHeight = paint.getTextSize() * 1.8f;
        float x = getWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (lines == null || lines.isEmpty()) {
            paint.setColor(textColor);
            // With no lines, a fixed message is drawn with its baseline half a text size below the
            // middle, which roughly centres it.
            canvas.drawText(getResources().getString(R.string.lyric_view_empty), x, (getHeight() + paint.getTextSize()) / 2, paint);
            return;
        }
        boolean timed = lyricInfo.getType() == LyricInfo.TYPE_LRC;
        float y = timed ? (getHeight() + paint.getTextSize()) / 2 - Math.max(0, currentLine) * lineHeight
                : getPaddingTop() + lineHeight;
        for (int i = 0; i < lines.size(); i++, y += lineHeight) {
            // Lines more than one line height outside the view are skipped instead of drawn.
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            // Only timed lyrics get a highlight; untimed text all uses the dim colour.
            paint.setColor(timed && i == currentLine ? currentTextColor : textColor);
            CharSequence text = TextUtils.ellipsize(lines.get(i).text, new android.text.TextPaint(paint), width, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), x, y, paint);
        }
    }
}
