// Stand-in for the maker's utility library com.lb.library (not available from any registry): the progress dialog.
package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.DensityUtil;
import com.lb.library.dialog.DialogManager;

/** A spinner with a message; closed through DialogManager.dismissAll(). */
public class ProgressDialogHelper {

    public static class Params {
        public String message;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean dimEnabled = true;
        public DialogInterface.OnKeyListener onKeyListener;

        public static Params create(Context context) {
            return new Params();
        }
    }

    public static void show(Activity activity, String message) {
        Params params = Params.create(activity);
        params.message = message;
        show(activity, params);
    }

    public static AlertDialog show(Activity activity, Params params) {
        int padding = DensityUtil.dp2px(activity, 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(params.message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(params.cancelable)
                .setOnKeyListener(params.onKeyListener).create();
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        if (!params.dimEnabled) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DialogManager.show(dialog);
        return dialog;
    }
}
