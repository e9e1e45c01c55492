/*
 * Pairs a bitmap with one opaque colour computed once in the constructor, so readers get the
 * colour without reading pixels again.
 */
package com.prisario.music.model.image.palette;

import android.graphics.Bitmap;

/** A cover bitmap with its main colour (the colour the whole picture averages to). */
public class PaletteImage {
    private static final int DEFAULT_COLOR = 0xFF424242;
    private final Bitmap bitmap;
    private final int color;

    public PaletteImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Scaling to one filtered pixel averages the picture, and OR-ing 0xFF000000 forces full
        // alpha, so even a half-transparent cover yields an opaque colour; a null bitmap takes the
        // default.
        this.color = bitmap == null ? DEFAULT_COLOR : Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0) | 0xFF000000;
    }

    /** No picture: the default cover shows, with the default colour. */
    public static PaletteImage empty() {
        return new PaletteImage(null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public boolean hasBitmap() {
        // A recycled bitmap counts as no bitmap, since Android cannot draw a recycled one.
        return bitmap != null && !bitmap.isRecycled();
    }
}
