// Stand-in for the maker's utility library com.lb.library (not available from any registry): a runtime-permission request.
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/** What to ask for, from which activity, with which request code and rationale dialog. */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final CommonDialog.Params dialogParams;

    private PermissionRequest(Builder b) {
        activity = b.activity;
        requestCode = b.requestCode;
        permissions = b.permissions;
        dialogParams = b.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CommonDialog.Params dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            dialogParams = params;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
