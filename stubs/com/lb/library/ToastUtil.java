// Stand-in for the maker's utility library com.lb.library (not available from any registry): toasts.
package com.lb.library;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        showWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    /** Shows the text for {@code duration} (Toast.LENGTH_SHORT or LENGTH_LONG), from any thread. */
    public static void showWithDuration(Context context, int resId, int duration) {
        Runnable r = () -> Toast.makeText(context.getApplicationContext(), resId, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MainHandler.getInstance().post(r);
    }
}
