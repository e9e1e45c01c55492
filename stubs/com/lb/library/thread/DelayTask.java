// Stand-in for the maker's utility library com.lb.library (not available from any registry): delayed main-thread tasks by key.
package com.lb.library.thread;

import com.lb.library.MainHandler;

import java.util.HashMap;
import java.util.Map;

/** Runs a task on the main thread after a delay; scheduling the same key again replaces the waiting task. */
public class DelayTask {

    private static final Map<String, Runnable> TASKS = new HashMap<>();

    public static void schedule(String key, Runnable task, int delayMillis) {
        cancel(key);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                TASKS.remove(key);
                task.run();
            }
        };
        TASKS.put(key, r);
        MainHandler.getInstance().postDelayed(r, delayMillis);
    }

    public static void cancel(String key) {
        Runnable r = TASKS.remove(key);
        if (r != null) MainHandler.getInstance().removeCallbacks(r);
    }
}
