// Stand-in for the maker's base-activity library com.prisario.base (not available from any registry): the app's dialog base.
package com.prisario.base.activity;

import androidx.fragment.app.DialogFragment;

public class AppDialog extends DialogFragment {

    public AppDialog() {
    }
}
