// Stand-in for the maker's utility library com.lb.library (not available from any registry): holds the application Context.
package com.lb.library;

import android.app.Application;
import android.content.Context;

/** Keeps the application Context for code that has none (set by BActivity.onCreate). */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private static Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }
}
