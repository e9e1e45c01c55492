/*
 * Extends ThemeLoader to build the default gradient skin and to store picture skins among the
 * user's skins when they are selected.
 */
package common.app.music.model.skin;

import app.theme.tint.BaseColorTheme;
import app.theme.tint.GradientColorTheme;
import app.theme.tint.ThemeLoader;

/**
 * Makes the skins: the default (blank) one, and keeps the picture skins the user selects.
 */
public class TintThemeFactory extends ThemeLoader {

    /** The default skin: the white preset 0, matching the light look of the layouts. */
    public BaseColorTheme createBlankSkin() {
        GradientColorTheme theme = new GradientColorTheme();
        theme.applyPreset(0);
        return theme;
    }

    /** A selected picture skin (type 2) is kept among the user's skins. */
    public void setSelected(Object theme) {
        // Any other object, or a theme of another type, is ignored.
        if (theme instanceof BaseColorTheme && ((BaseColorTheme) theme).getType() == 2) {
            addUserSkin((BaseColorTheme) theme);
        }
    }
}
