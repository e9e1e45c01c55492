/*
 * Builds a fresh CommonDialog.Params with the platform's OK and Cancel labels; callers add the
 * message and the listeners.
 */
package app.core.music.util;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/** Confirm-dialog parameters with the usual OK / Cancel buttons filled in. */
public class DialogBuilder {

    public static CommonDialog.Params createParams(Activity activity) {
        CommonDialog.Params params = new CommonDialog.Params();
        // Platform strings, so the labels follow the device language.
        params.positiveButtonText = activity.getString(android.R.string.ok);
        params.negativeButtonText = activity.getString(android.R.string.cancel);
        return params;
    }
}
