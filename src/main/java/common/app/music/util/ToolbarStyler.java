/*
 * Colours a toolbar's text and icons from a skin. The title and every icon get the skin's title
 * colour, and the subtitle gets its extra item text colour.
 */
package common.app.music.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;

/**
 * Paints a toolbar with a skin: title, subtitle, navigation, overflow and menu icons.
 */
public class ToolbarStyler {

    /** Paints the toolbar with the current skin. */
    public static void style(Toolbar toolbar) {
        applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
    }

    public static void applyTheme(Toolbar toolbar, AppTheme theme) {
        int color = theme.getTitleColor();
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(theme.getItemTextExtraColor());
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        Menu menu = toolbar.getMenu();
        // Only items already in the menu are tinted, so call this after inflating the menu. An
        // ImageView action view gets a colour filter directly.
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
            if (menu.getItem(i).getActionView() instanceof ImageView) {
                ((ImageView) menu.getItem(i).getActionView()).setColorFilter(color);
            }
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the filter off other users of the same drawable; SRC_IN keeps the
            // icon's shape and replaces its colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
