/*
 * Contract for painting one view for a skin. applyThemeAttribute paints the view for the given
 * key, and getTinter defaults to the themer itself.
 */
package app.skin;

import android.view.View;

import skin.theme.AppTheme;

/**
 * Paints one tagged view for a skin (see ThemeViewTinter for the tags).
 */
public interface ViewThemer {

    boolean applyThemeAttribute(AppTheme appTheme, Object key, View view);

    /** The themer that does the painting. */
    default ViewThemer getTinter() {
        return this;
    }
}
