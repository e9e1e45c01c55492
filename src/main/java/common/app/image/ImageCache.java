/*
 * Decodes pictures by file path at a requested size and can shrink and blur them. The results are
 * kept in one process-wide LRU cache keyed by path, size and blur.
 */
package common.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.lb.library.AppContextHolder;
import com.prisario.music.model.image.FastBlur;

/**
 * Memory cache of the skin pictures, decoded at a given size and blur.
 */
public class ImageCache {

    /**
     * The budget is in bytes: an eighth of the heap limit, with each bitmap counted by its byte
     * count.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The longer side of the screen, the size the skin backgrounds are decoded at. */
    public static int screenSize() {
        DisplayMetrics metrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The picture with its longer side at least {@code size} (power-of-two sampled), or null. */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next step would still leave the longer side at least
        // size. For 4000×3000 at size 1000 it stops at 4, giving 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture decoded at {@code size} and blurred with radius {@code blur} (applied at a
     * quarter of the size), from the cache when it was loaded before; null if it cannot be read.
     */
    public static Bitmap load(String path, int size, int blur) {
        // Different sizes or blurs of one path are separate entries.
        String key = path + '#' + size + '#' + blur;
        Bitmap bitmap = CACHE.get(key);
        if (bitmap == null && (bitmap = decode(path, size)) != null) {
            if (blur > 0) {
                // For a blur above 0, the cached result is the quarter-size blurred copy, not the
                // decoded bitmap.
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4), true);
                bitmap = FastBlur.blur(small, blur, true, Bitmap.Config.ARGB_8888);
            }
            CACHE.put(key, bitmap);
        }
        return bitmap;
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
