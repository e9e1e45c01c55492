/*
 * A shared, synchronized time window for all throttled clicks.
 */
package app.core.music.util;

import android.os.SystemClock;

/** Click throttle: a second action within half a second of the last allowed one is refused. */
public class ActionGuard {

    private static final long INTERVAL = 500;
    /**
     * Starts one interval back so the first click passes.
     */
    private static long lastTime = -INTERVAL;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Refused clicks leave lastTime alone: a click at 1000 ms passes, one at 1300 fails (300 <
        // 500), and one at 1500 passes.
        if (now - lastTime < INTERVAL) {
            return false;
        }
        lastTime = now;
        return true;
    }
}
