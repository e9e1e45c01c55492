// Stand-in for the maker's utility library com.lb.library (not available from any registry): the confirm dialog.
package com.lb.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A title/message dialog whose buttons run the caller's listeners. */
public class CommonDialog {

    public static class Params {
        public String title;
        public String message;
        public String positiveButtonText;
        public String negativeButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener negativeButtonListener;
    }

    public static AlertDialog show(Activity activity, Params params) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(params.title).setMessage(params.message)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener).create();
        DialogManager.show(dialog);
        return dialog;
    }
}
