// Stand-in for the maker's utility library com.lb.library (not available from any registry): logging.
package com.lb.library;

import android.util.Log;

public class LogUtil {

    public static final boolean DEBUG = DebugConfig.DEBUG;

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void debug(String message) {
        if (DEBUG) Log.d("LogUtil", message);
    }
}
