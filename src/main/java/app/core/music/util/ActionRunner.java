/*
 * Helpers that gate a UI action behind the global click throttle or behind an OK/Cancel
 * confirmation.
 */
package app.core.music.util;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

import free.download.mp3.audio.music.R;

public class ActionRunner {

    /** Runs the action, unless {@code throttle} is set and the click comes too soon after the last one. */
    public static void runWithCheck(Activity activity, boolean throttle, Runnable action) {
        // Without throttle the action runs and ActionGuard's time is left untouched. With it, the
        // window is the one all throttled clicks share.
        if (!throttle || ActionGuard.isClickAllowed()) {
            action.run();
        }
    }

    /** Asks whether to quit; OK runs {@code exit}. */
    public static void confirmExit(Activity activity, Runnable exit) {
        CommonDialog.Params params = DialogBuilder.createParams(activity);
        params.message = activity.getString(R.string.stubs_exit_message);
        // Cancel has no listener, so it only closes the dialog.
        params.positiveButtonListener = (dialog, which) -> exit.run();
        CommonDialog.show(activity, params);
    }
}
