/*
 * Defines the palette a skin exposes: a subclass supplies two brightness flags, one accent colour
 * and two background drawables, and every other getter is built from those. Accent-style getters
 * all return getThemeColor, while text, icon, divider and dialog colours choose between a fixed
 * light value and a fixed non-light value by isLight alone. Many getters only forward to another
 * getter, so overriding the base getter moves all of its aliases at once. No state is held here,
 * and each call recomputes its value.
 */
package skin.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A skin: the colours and backgrounds the screens are painted with. Light skins use dark text on a
 * white window; every other skin uses white text on its own background.
 */
public abstract class AppTheme {

    public abstract boolean isLight();

    /**
     * isDark is declared separately from isLight, and no colour getter here reads it, so a skin
     * with both flags false still gets the non-light palette.
     */
    public abstract boolean isDark();

    /** The accent colour. */
    public abstract int getThemeColor();

    /**
     * The meaning of the returned type is up to the subclasses; nothing in this class reads it.
     */
    public abstract int getType();

    /** The window background. */
    public abstract Drawable getBackgroundDrawable();

    /** The background of the main pages (gradient or picture, with the skin's mask). */
    public abstract Drawable createGradientDrawable();

    /**
     * These six accent getters all return getThemeColor, so a subclass changes all of them by
     * overriding that one method, unless it overrides one of them directly.
     */
    public int getAccentColor() {
        return getThemeColor();
    }

    public int getColor() {
        return getThemeColor();
    }

    public int getHighlightColor() {
        return getThemeColor();
    }

    public int getSelectedTextColor() {
        return getThemeColor();
    }

    public int getButtonColor() {
        return getThemeColor();
    }

    public int getPrimaryColor() {
        return getThemeColor();
    }

    /**
     * Secondary text is translucent black on light skins and translucent white otherwise.
     */
    public int getSecondaryColor() {
        return isLight() ? 0x8A000000 : 0x8AFFFFFF;
    }

    /**
     * Fixed per brightness and independent of getBackgroundDrawable, so a picture skin still
     * reports a plain colour here.
     */
    public int getBackgroundColor() {
        return isLight() ? Color.WHITE : 0xFF161415;
    }

    public int getTitleColor() {
        return isLight() ? 0xFF212121 : Color.WHITE;
    }

    public int getItemTextColor() {
        return isLight() ? 0xDE000000 : Color.WHITE;
    }

    /**
     * Body and button text both follow getItemTextColor, so overriding that method moves both of
     * them.
     */
    public int getTextColor() {
        return getItemTextColor();
    }

    public int getButtonTextColor() {
        return getItemTextColor();
    }

    public int getItemTextExtraColor() {
        return isLight() ? 0x8A000000 : 0x99FFFFFF;
    }

    /**
     * Subtitle text forwards to the extra-text colour in the same way.
     */
    public int getSubtitleTextColor() {
        return getItemTextExtraColor();
    }

    public int getItemTextDisableColor() {
        return isLight() ? 0x42000000 : 0x4DFFFFFF;
    }

    public int getIconColor() {
        return isLight() ? 0x8A000000 : 0xCCFFFFFF;
    }

    public int getPressedColor() {
        return isLight() ? 0x1A000000 : 0x1AFFFFFF;
    }

    public int getDividerColor() {
        return isLight() ? 0x1A000000 : 0x1AFFFFFF;
    }

    public int getPlaceholderColor() {
        return isLight() ? 0x0D000000 : 0x0DFFFFFF;
    }

    /** The colour drawn on the dialogs' surface: black on light skins, white otherwise. */
    public int getSurfaceColor() {
        // Opposite to the dialog background, so it contrasts with getDialogBackgroundColor on both
        // light and non-light skins.
        return isLight() ? Color.BLACK : Color.WHITE;
    }

    public int getDialogBackgroundColor() {
        return isLight() ? Color.WHITE : 0xFF2A2A2C;
    }

    public int getDialogTitleColor() {
        return isLight() ? 0xDE000000 : Color.WHITE;
    }

    public int getDialogMessageColor() {
        return isLight() ? 0x8A000000 : 0xB3FFFFFF;
    }

    public int getDialogHintColor() {
        return isLight() ? 0x42000000 : 0x4DFFFFFF;
    }

    /**
     * The bottom-dialog colours only forward to the regular dialog colours.
     */
    public int getDialogBottomTitleColor() {
        return getDialogTitleColor();
    }

    public int getDialogBottomMessageColor() {
        return getDialogMessageColor();
    }

    public Drawable getTitleBackground() {
        // A new ColorDrawable is built on every call, so each caller gets its own instance.
        // Transparent on non-light skins lets the skin background show through the title area.
        return new ColorDrawable(isLight() ? Color.WHITE : Color.TRANSPARENT);
    }

    public Drawable getSkinBackground() {
        return getBackgroundDrawable();
    }

    public Drawable getLeftBackground() {
        return createGradientDrawable();
    }

    /**
     * Dark icons are used exactly when the skin is light.
     */
    public boolean usesDarkIcons() {
        return isLight();
    }

    /**
     * The light aliases all read isLight, and the dark aliases further down read isDark, not the
     * negation of isLight.
     */
    public boolean isLightTheme() {
        return isLight();
    }

    public boolean isLightMode() {
        return isLight();
    }

    public boolean isLightVariant() {
        return isLight();
    }

    public boolean isDarkTheme() {
        return isDark();
    }

    public boolean isDarkMode() {
        return isDark();
    }

    public boolean isDarkVariant() {
        return isDark();
    }
}
