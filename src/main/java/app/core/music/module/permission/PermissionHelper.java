/*
 * Checks and requests the overlay permission by sending the user to the system settings page. The
 * request codes still out are remembered, so a later call can report the outcome once the screen
 * is shown again.
 */
package app.core.music.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lb.library.dialog.CommonDialog;

import java.util.HashSet;
import java.util.Set;

import app.core.music.util.DialogBuilder;

/**
 * The draw-over-other-apps permission the desk lyrics need. A request opens the system page for
 * it; the answer is read when the screen comes back (same request code).
 */
public class PermissionHelper {

    /**
     * Request codes whose settings page was opened and not yet answered; static, so shared by all
     * screens in the process.
     */
    private static final Set<Integer> PENDING = new HashSet<>();

    public static boolean hasPermission(Context context) {
        // The runtime check exists only from Android M on; older versions always answer true here.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Shows the tip; its OK opens the permission page. */
    public static void requestPermission(Activity activity, String tip, int requestCode) {
        CommonDialog.Params params = DialogBuilder.createParams(activity);
        params.message = tip;
        // Cancel gets no listener, so declining runs nothing further.
        params.positiveButtonListener = (dialog, which) -> openSettings(activity, requestCode);
        CommonDialog.show(activity, params);
    }

    /** Answers at once when granted or when this is the return from the page; otherwise opens it. */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        // remove is true only for a code left pending by openSettings. Example: code 7 opens the
        // page and is stored, and the next call with 7 after the return reports hasPermission and
        // clears it.
        boolean returned = PENDING.remove(requestCode);
        if (returned || hasPermission(activity)) {
            callback.onResult(hasPermission(activity));
        } else {
            openSettings(activity, requestCode);
        }
    }

    /** After a request with this code, reports whether it was granted; does nothing otherwise. */
    public static void checkPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (PENDING.remove(requestCode)) {
            callback.onResult(hasPermission(activity));
        }
    }

    private static void openSettings(Activity activity, int requestCode) {
        // The code is stored before the page starts, so the return path finds it.
        PENDING.add(requestCode);
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
    }
}
