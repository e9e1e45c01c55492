// Stand-in for the maker's utility library com.lb.library (not available from any registry): the "open app settings" dialog after a permission refusal.
package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommonDialog;

/** Its OK opens this app's system settings page for a result under the request code. */
public class SettingsDialog {

    private final Activity activity;
    private final CommonDialog.Params params;
    private final int requestCode;

    private SettingsDialog(Builder b) {
        activity = b.activity;
        params = b.params;
        requestCode = b.requestCode;
    }

    public void show() {
        params.positiveButtonListener = (dialog, which) -> activity.startActivityForResult(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
        CommonDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
