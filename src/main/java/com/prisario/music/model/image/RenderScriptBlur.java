/*
 * Because the check ensures a mutable bitmap and reuse is allowed, FastBlur never copies here: the
 * caller's own bitmap receives the blurred pixels and nothing is returned.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

/** Blurs a bitmap in place (with the software blur); an immutable bitmap is refused. */
public class RenderScriptBlur {

    public static void blur(Context context, Bitmap bitmap, int radius) {
        if (!bitmap.isMutable()) throw new RSRuntimeException("bitmap is immutable");
        FastBlur.blur(bitmap, radius, true, bitmap.getConfig());
    }
}
