/*
 * Blurs a bitmap by copying its pixels into an int array, running a sliding-window box blur along
 * rows, then through a transposed buffer along columns, twice over, and writing the pixels back.
 * Each blurRows call both blurs and transposes, so calling it with width and height swapped
 * returns the data to its first layout.
 */
package com.prisario.music.model.image;

import android.graphics.Bitmap;

/** A software blur: two box blur passes each way, close to a gaussian blur. */
public class FastBlur {

    /**
     * Blurs the bitmap, in place when it may be reused and is mutable, else in a copy of the
     * given config; returns the blurred bitmap.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap, Bitmap.Config config) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
        // A radius below 1 skips the work but still returns the copy when one was made.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, temp, w, h, radius);
            blurRows(temp, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Box-blurs each row of in (w by h) and writes it transposed into out (h by w). */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            // Seeds the window for x = 0 with positions clamped to the row: with r = 2, pixel 0
            // counts three times and pixels 1 and 2 once each, five values for a divisor of 5.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(i, 0))];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                // Slides the window one step, adding the pixel that enters and removing the one
                // that leaves, both clamped so the row's end pixels repeat past the edges.
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                blue += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
