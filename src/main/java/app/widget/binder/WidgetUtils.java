/*
 * Static helpers that the widget binders call to turn player state and stored skin settings into
 * text, colours and drawable ids. Each skin lookup reads AppSettings under a widget-size key (3,
 * 4, 5 or 6, as passed by the binders), and cycleSkin writes the next value under the same key.
 * The play, loop, random and index helpers read PlayerManager at call time, so their result
 * reflects the state at the moment a binder runs.
 */
package app.widget.binder;

import free.download.mp3.audio.music.R;

import app.core.music.model.player.mode.PlayModeIcons;
import app.core.music.util.AppSettings;
import com.prisario.music.model.player.module.PlayerManager;

public class WidgetUtils {

    /**
     * Converts the zero-based current index to a one-based count, for example index 2 of 10 gives
     * 3 / 10, and an empty queue gives 0 / 0.
     */
    public static String getIndexText() {
        int index = PlayerManager.getInstance().getCurrentIndex();
        int size = PlayerManager.getInstance().getMusicCount();
        String indexStr;
        if (size == 0) {
            indexStr = "0 / 0";
        } else {
            indexStr = (index + 1) + " / " + size;
        }
        return indexStr;
    }

    /**
     * Skins 0 and 1 map to the light backgrounds that the binders test for, and 2 and 3 map to the
     * other two. Any other value, including a negative one, falls through to widget_bg_b.
     */
    public static int getBackgroundRes(int widgetSize) {
        int skin = AppSettings.getInstance().getWidgetSkin(widgetSize);
        int resId;
        if (skin == 0) {
            resId = R.drawable.widget_bg_w_t;
        } else if (skin == 1) {
            resId = R.drawable.widget_bg_w;
        } else if (skin == 2) {
            resId = R.drawable.widget_bg_t;
        } else if (skin == 3) {
            resId = R.drawable.widget_bg_b_t;
        } else {
            resId = R.drawable.widget_bg_b;
        }
        return resId;
    }

    public static int getSkinRes(boolean black) {
        return black ? R.drawable.widget_skin_selector_b : R.drawable.widget_skin_selector;
    }

    public static int getDefaultAlbumRes(int widgetSize, int backgroundRes) {
        // Sizes 4 and 5 get large covers and every other size gets small ones. On a light
        // background, size 4 gets widget_default_album_large_w_t, size 5 gets
        // widget_default_album_large_w, and the rest get widget_default_album_small_w.
        boolean lightBackground = (backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t);
        if (lightBackground) {
            return widgetSize == 4 ? R.drawable.widget_default_album_large_w_t
                    : (widgetSize == 5) ? R.drawable.widget_default_album_large_w
                    : R.drawable.widget_default_album_small_w;
        }
        return widgetSize == 4 || widgetSize == 5 ? R.drawable.widget_default_album_large : R.drawable.widget_default_album_small;
    }

    /**
     * Skins 0 and 1 tint black at alpha 0x1a (26) and 0x1d (29). Skins 2 and 4 tint white at 0x20
     * (32), skin 3 at 0x1a.
     */
    public static int getBackgroundColor(int widgetSize) {
        // Any skin outside 0 to 3, not just 4, ends in the last branch and gets 0x20ffffff.
        int skin = AppSettings.getInstance().getWidgetSkin(widgetSize);
        int color;
        if (skin == 0) {
            color = 0x1a000000;
        } else if (skin == 1) {
            color = 0x1d000000;
        } else if (skin == 2) {
            color = 0x20ffffff;
        } else if (skin == 3) {
            color = 0x1affffff;
        } else {
            color = 0x20ffffff;
        }
        return color;
    }

    /**
     * A favourite always shows widget_favourite_selected. black only changes the icon when
     * the track is not a favourite.
     */
    public static int getFavouriteRes(boolean black, boolean isFavorite) {
        return black ? (isFavorite ? R.drawable.widget_favourite_selected : R.drawable.widget_favourite_b) : (isFavorite ? R.drawable.widget_favourite_selected : R.drawable.widget_favourite);
    }

    public static int getModeLoopRes(boolean black) {
        // The icon depends on the player's current play mode as well as on black, and the mapping
        // itself is done by PlayModeIcons.
        return PlayModeIcons.getLoopModeIcon(PlayerManager.getInstance().getPlayMode(), black);
    }


    public static int getModeRandomRes(boolean black) {
        return PlayModeIcons.getRandomModeIcon(PlayerManager.getInstance().getPlayMode(), black);
    }

    public static int getNextRes(boolean black) {
        return black ? R.drawable.widget_next_selector_b : R.drawable.widget_next_selector;
    }

    public static int getPlayRes(boolean black) {
        // While playing, the button shows the pause selector, otherwise the play selector, each in
        // a dark or light form.
        boolean play = PlayerManager.getInstance().isPlaying();
        return black ? (play ? R.drawable.widget_pause_selector_b : R.drawable.widget_play_selector_b) : (play ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
    }

    public static int getPreviousRes(boolean black) {
        return black ? R.drawable.widget_previous_selector_b : R.drawable.widget_previous_selector;
    }

    // Cycles the stored skin of the given widget through its five variants
    public static void cycleSkin(int widgetSize) {
        // Example: a stored skin of 4 becomes (4 + 1) % 5 = 0, wrapping back to the first variant.
        int value = (AppSettings.getInstance().getWidgetSkin(widgetSize) + 1) % 5;
        AppSettings.getInstance().setWidgetSkin(widgetSize, value);
    }
}
