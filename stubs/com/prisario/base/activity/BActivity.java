// Stand-in for the maker's base-activity library com.prisario.base (not available from any registry): the app's activity base.
package com.prisario.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lb.library.AppContextHolder;

public class BActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContextHolder.init(this);
        super.onCreate(savedInstanceState);
    }

    /** The manager that hosts this activity's fragments and dialogs. */
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Hook: a child fragment was added to this activity. */
    public void notifyFragmentAdded() {
    }

    /** Hook: a shortcut page became visible. */
    public void onShortcutShown() {
    }

    /** Hook: re-read the title shown in the toolbar. */
    public void refreshTitle() {
    }
}
