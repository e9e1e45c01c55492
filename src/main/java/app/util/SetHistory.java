/*
 * Saves one boolean, set_opened, in the private set_history preferences. apply writes it in the
 * background.
 */
package app.util;

import android.content.Context;

/** Remembers in the app's preferences whether a set page has been opened from the library. */
public class SetHistory {

    public static void record(Context context, boolean opened) {
        context.getSharedPreferences("set_history", Context.MODE_PRIVATE).edit().putBoolean("set_opened", opened).apply();
    }
}
