/*
 * Holds a two-color gradient theme. applyPreset picks one of ten fixed color triples by index, and
 * the drawing methods turn those fields into a diagonal gradient and a flat window background,
 * each wrapped in a ThemeDrawable with an overlay. Light and dark are not stored; they are read
 * back by comparing primaryColor with the values presets 0 and 1 assign, so any other preset
 * counts as neither. The clone methods copy the three color fields onto the copy the base class
 * produces. equals and hashCode add only the two gradient colors to the base state.
 */
package app.theme.tint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.lb.library.LogUtil;

import skin.theme.ThemeDrawable;

/**
 * 渐变色主题
 */
public class GradientColorTheme extends BaseColorTheme {

    /**
     * Start color of the gradient, and also the value that isLight and isDark test against.
     */
    private int primaryColor;// 渐变底色
    private int secondaryColor;//渐变底色
    /**
     * Flat window color used by getBackgroundDrawable; it takes no part in equals or hashCode.
     */
    private int backgroundColor;// 窗口背景色

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isLight() {
        return primaryColor == Color.WHITE;
    }

    @Override
    public boolean isDark() {
        // True only when primaryColor equals the value preset 1 assigns, so any theme whose first
        // color matches it also counts as dark.
        return primaryColor == 0xFF161415;
    }

    @Override
    public boolean isLightVariant() {
        return isLight();
    }

    @Override
    public boolean isDarkVariant() {
        return isDark();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        ThemeDrawable drawable = new ThemeDrawable(new ColorDrawable(backgroundColor));
        // Only the dark preset gets the faint white overlay (alpha 0x08); the other presets show
        // backgroundColor as it is.
        if (isDark()) {
            drawable.setOverlayColor(0x08FFFFFF);
        }
        return drawable;
    }

    @Override
    public Drawable createGradientDrawable() {
        // TR_BL runs the gradient from the top-right corner (primaryColor) to the bottom-left
        // corner (secondaryColor); presets 0 and 1 set both ends equal, which gives a flat fill.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{primaryColor, secondaryColor});
        ThemeDrawable drawable = new ThemeDrawable(gradientDrawable);
        // The overlay is picked by mode. Light gets 0xFFFFFF, whose alpha byte is zero. Dark gets
        // black at a fixed alpha of 0x1A. Every other preset gets black at the inherited alpha
        // value, so that value sets how much the gradient is darkened.
        drawable.setOverlayColor(isLight() ? 0xFFFFFF : (isDark() ? 0x1A000000 : Color.argb(alpha, 0, 0, 0)));
        return drawable;
    }

    @Override
    public BaseColorTheme cloneWithStyle(int type, boolean darkVariant) {
        // Only a type-1 copy is cast and given this theme's colors; other types take the
        // base-class copy as it is, without the cast.
        if (type == 1) {
            GradientColorTheme copyTheme = (GradientColorTheme) super.cloneWithStyle(type, darkVariant);
            applyPreset(preset);
            copyTheme.primaryColor = primaryColor;
            copyTheme.secondaryColor = secondaryColor;
            copyTheme.backgroundColor = backgroundColor;
            return copyTheme;
        } else {
            return super.cloneWithStyle(type, darkVariant);
        }
    }

    @Override
    public BaseColorTheme cloneWithFlag(boolean darkVariant) {
        // Assumes the base cloneWithFlag returns an object of this class, since the result is cast
        // before the three colors are copied onto it.
        GradientColorTheme copyTheme = (GradientColorTheme) super.cloneWithFlag(darkVariant);
        copyTheme.primaryColor = primaryColor;
        copyTheme.secondaryColor = secondaryColor;
        copyTheme.backgroundColor = backgroundColor;
        return copyTheme;
    }

    @Override
    public void applyPreset(int type) {
        // Base state is set first. An index outside 0 to 9 reaches default and leaves all three
        // colors as they were.
        super.applyPreset(type);
        switch (type) {
            case 0:
                primaryColor = secondaryColor = Color.WHITE;
                backgroundColor = Color.WHITE;
                break;
            case 1:
                primaryColor = secondaryColor = 0xFF161415;
                backgroundColor = 0xFF161415;
                break;
            case 2:
                primaryColor = 0xFF1B5C44;
                secondaryColor = 0xFF091A50;
                backgroundColor = 0xFF12384B;
                break;
            case 3:
                primaryColor = 0xFF02092D;
                secondaryColor = 0xFF5673AF;
                backgroundColor = 0xFF304374;
                break;
            case 4:
                primaryColor = 0xFF540000;
                secondaryColor = 0xFFA21E1E;
                backgroundColor = 0xFF750D0D;
                break;
            case 5:
                primaryColor = 0xFF060C31;
                secondaryColor = 0xFFCB4943;
                backgroundColor = 0xFF64293A;
                break;
            case 6:
                primaryColor = 0xFF001F39;
                secondaryColor = 0xFF2778AB;
                backgroundColor = 0xFF11476D;
                break;
            case 7:
                primaryColor = 0xFF2E1B6D;
                secondaryColor = 0xFFAE5AF6;
                backgroundColor = 0xFF6737AA;
                break;
            case 8:
                primaryColor = 0xFF011E54;
                secondaryColor = 0xFF2DB29B;
                backgroundColor = 0xFF186978;
                break;
            case 9:
                primaryColor = 0xFF9B2A00;
                secondaryColor = 0xFFE1974D;
                backgroundColor = 0xFFBA5A22;
                break;
            default:
                break;
        }
    }

    @Override
    public int getDividerColor() {
        super.getDividerColor();
        // Both results share alpha 0x1A: light returns 0x1A000000 (black), otherwise 0x1A000000 |
        // 0xFFFFFF = 0x1AFFFFFF (white).
        return isLight() ? 0x1A000000 : 0x1A000000 | 0xFFFFFF;
    }

    @Override
    public int getShadowColor() {
        // Light mode has no shadow; every other preset gets black at alpha 0x33.
        return isLightMode() ? Color.TRANSPARENT : 0x33000000;
    }

    @Override
    public boolean supportsCustomBackground() {
        // Always false, so callers that check this never treat a gradient theme as taking a custom
        // background.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GradientColorTheme)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        GradientColorTheme that = (GradientColorTheme) o;

        // backgroundColor is not compared, so two themes that differ only there are equal;
        // hashCode uses the same two fields, so equal themes hash alike.
        if (primaryColor != that.primaryColor) {
            return false;
        }
        return secondaryColor == that.secondaryColor;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + primaryColor;
        result = 31 * result + secondaryColor;
        return result;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    @Override
    public boolean isLightMode() {
        return isLight();
    }

    @Override
    public boolean initializeTheme(Context context) {
        // Nothing needs loading because the colors already sit in fields; the method only logs
        // when LogUtil.DEBUG is set and reports success.
        if (LogUtil.DEBUG) {
            Log.e("GradientColorTheme", "initAsync");
        }
        return true;
    }

}
