// Stand-in for the maker's utility library com.lb.library (not available from any registry): a Handler on the main thread.
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
