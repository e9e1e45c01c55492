// Stand-in for the maker's utility library com.lb.library (not available from any registry): runtime permissions through the activity.
package com.lb.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommonDialog;

/** Results come back to the activity's onRequestPermissionsResult (the app's BaseActivity turns them into onPermissionsGranted/Denied). */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks the system; when the user refused before, the rationale dialog comes first and its OK asks. */
    public static void request(PermissionRequest request) {
        boolean rationale = false;
        for (String p : request.permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, p);
        }
        if (rationale && request.dialogParams != null) {
            request.dialogParams.positiveButtonListener = (dialog, which) -> ask(request);
            CommonDialog.show(request.activity, request.dialogParams);
        } else {
            ask(request);
        }
    }

    private static void ask(PermissionRequest request) {
        ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
    }
}
