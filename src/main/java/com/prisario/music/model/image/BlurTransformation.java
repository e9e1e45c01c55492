/*
 * Blurs a decoded cover bitmap as a Glide transformation. It tries the RenderScript blur first on
 * newer platforms and falls back to the software blur if that throws. The cache key carries the
 * radius, so covers blurred with different radii never share a cache entry.
 */
package com.prisario.music.model.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lb.library.AppContextHolder;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Shared instance with radius 60; ImageLoader uses it for the large blurred cover.
     */
    public static final BlurTransformation DEFAULT_BLUR = new BlurTransformation(60);
    private int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A zero or negative radius turns the transformation into a pass-through that returns the
        // input bitmap as is.
        if (radius <= 0) {
            return toTransform;
        }
        // Bitmaps without a known config are treated as ARGB_8888 for the software path.
        Bitmap.Config config = toTransform.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // After this call the input bitmap itself is returned as the result.
                RenderScriptBlur.blur(AppContextHolder.getInstance().getContext(), toTransform, radius);
                return toTransform;
            } catch (RSRuntimeException e) {
                // fall back to the software blur below
            }
        }
        // Reached on older platforms or when RenderScript raised an RSRuntimeException.
        return FastBlur.blur(toTransform, radius, true, config);
    }

    public String getCacheKey() {
        // The radius is appended with no separator, so radius 60 yields a key ending in "image60".
        return "BlurTransformation.com.prisario.music.model.image" + radius;
    }
}
