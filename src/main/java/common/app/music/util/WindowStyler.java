/*
 * Switches the status bar icon style of an activity's window.
 */
package common.app.music.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Window look of a screen.
 */
public class WindowStyler {

    /** Dark status bar icons (for light backgrounds) or light ones; from Android 6. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Sets or clears only the light status bar flag, leaving the other visibility flags as
            // they were.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
