/*
 * Skin whose primary and secondary colours are both the single DARK colour. Its backgrounds are
 * ThemeDrawables that lay a colour overlay over that same base.
 */
package app.core.music.module.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.theme.tint.GradientColorTheme;
import skin.theme.ThemeDrawable;

/**
 * The dark mode skin (type 99). It keeps the level and data of the skin it was made from, so
 * leaving dark mode restores that skin.
 */
public class DarkColorTheme extends GradientColorTheme {

    private static final int DARK = 0xFF161415;

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public int getPrimaryColor() {
        return DARK;
    }

    @Override
    public int getSecondaryColor() {
        return DARK;
    }

    /**
     * A new drawable on every call, so callers never share one instance.
     */
    private Drawable dark(int mask) {
        ThemeDrawable drawable = new ThemeDrawable(new ColorDrawable(DARK));
        drawable.setOverlayColor(mask);
        return drawable;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // The background and the gradient differ only in the overlay mask laid over the same base
        // colour.
        return dark(0x08FFFFFF);
    }

    @Override
    public Drawable createGradientDrawable() {
        return dark(0x1A000000);
    }
}
