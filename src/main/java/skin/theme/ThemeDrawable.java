/*
 * Wraps a drawable, or a plain colour, so that it covers its bounds centre-cropped and can be
 * tinted with an overlay colour. onBoundsChange sizes the inner drawable to the crop, and draw
 * clips to this drawable's bounds so the overflow is cut off, then paints the overlay rectangle.
 * Tint, alpha and colour filter are passed straight to the inner drawable, so they never change
 * the overlay.
 */
package skin.theme;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A skin background: another drawable (or a plain colour), scaled to cover its bounds like
 * centerCrop, with an optional overlay colour drawn on top of it.
 */
public class ThemeDrawable extends Drawable {

    private final Drawable drawable;
    private final Paint overlayPaint = new Paint();
    /**
     * Kept next to the paint so draw can test its alpha; the default of 0 means no overlay is
     * drawn.
     */
    private int overlayColor;

    public ThemeDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public ThemeDrawable(int color) {
        this(new ColorDrawable(color));
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        overlayPaint.setColor(color);
        // invalidateSelf asks the callback to redraw, so the new overlay shows without a bounds
        // change.
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: a 100x50 picture in 200x200 bounds gives scale = max(2, 4) = 4, so it is drawn
        // at 400x200 with left = (200 - 400) / 2 = -100, and 100 px are clipped off each side.
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // A ColorDrawable has no intrinsic size (it reports -1), so colours simply fill the
        // bounds. Empty bounds also skip the scaling.
        if (w <= 0 || h <= 0 || bounds.isEmpty()) {
            drawable.setBounds(bounds);
            return;
        }
        float scale = Math.max(bounds.width() / (float) w, bounds.height() / (float) h);
        int dw = Math.round(w * scale), dh = Math.round(h * scale);
        int left = bounds.left + (bounds.width() - dw) / 2, top = bounds.top + (bounds.height() - dh) / 2;
        drawable.setBounds(left, top, left + dw, top + dh);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The save/restore pair confines the clip to this draw call, so the cropped overflow is
        // not drawn outside the bounds.
        canvas.save();
        canvas.clipRect(bounds);
        drawable.draw(canvas);
        // The top byte of the colour is its alpha, so a fully transparent overlay skips the extra
        // rectangle.
        if (overlayColor >>> 24 != 0) {
            canvas.drawRect(bounds, overlayPaint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** No minimum size, so a picture background does not stretch its view. */
    @Override
    public int getMinimumWidth() {
        return 0;
    }

    @Override
    public int getMinimumHeight() {
        return 0;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches only the inner drawable; the overlay keeps the alpha of its own colour.
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the inner drawable and the overlay may both have
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
