/*
 * Averages the red, green and blue of a picture decoded small and blurred as for its skin, giving
 * one solid colour for it.
 */
package common.app.music.model.skin;

import android.graphics.Bitmap;
import android.graphics.Color;

import common.app.image.ImageCache;

/**
 * The colour of a picture skin: the mean colour of its picture at the skin's blur.
 */
public class BlurColorHelper {

    /** The mean colour (an Integer) of the picture at {@code path}; 0 if it cannot be read. */
    public static Object compute(String path, int blur) {
        // Size 64 keeps the pixel count small. The cache shares entries with other loads of the
        // same path, size and blur.
        Bitmap bitmap = ImageCache.load(path, 64, blur);
        if (bitmap == null) {
            return 0;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        // Alpha is ignored; two pixels with red 255 and 0 average to 127.
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        int n = pixels.length;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
