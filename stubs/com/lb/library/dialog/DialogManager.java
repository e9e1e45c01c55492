// Stand-in for the maker's utility library com.lb.library (not available from any registry): keeps track of the library's open dialogs.
package com.lb.library.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DialogManager {

    private static final Set<Dialog> DIALOGS = Collections.newSetFromMap(new WeakHashMap<>());

    /** Shows the dialog and remembers it for {@link #dismissAll()}. */
    public static void show(Dialog dialog) {
        DIALOGS.add(dialog);
        dialog.show();
    }

    /** Closes every dialog shown through the library (confirm and progress dialogs). */
    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(DIALOGS)) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        DIALOGS.clear();
    }
}
