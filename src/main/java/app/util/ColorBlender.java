/*
 * Fades a colour by scaling its alpha while keeping its red, green and blue.
 */
package app.util;

import android.graphics.Color;

public class ColorBlender {

    /** The colour faded toward transparent by {@code fraction} (0 keeps it, 1 makes it clear). */
    public static int blend(int color, float fraction) {
        // fraction is clamped to 0..1. Alpha 255 at 0.25 gives round(191.25), which is 191.
        int alpha = Math.round(Color.alpha(color) * (1 - Math.max(0f, Math.min(1f, fraction))));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
