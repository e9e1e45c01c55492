/*
 * Ties a switch row to the desk-lyrics setting: it reads AppSettings for the state shown and
 * passes user toggles to DeskLrcManager.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.music.model.lrc.desk.DeskLrcManager;

import app.core.music.util.AppSettings;

/** Desk lyrics row: its switch turns desk lyrics on or off and shows whether they are on. */
public class PreferenceDeskLrcItemView extends PreferenceItemView implements PreferenceItemView.OnPreferenceChangedListener {

    public PreferenceDeskLrcItemView(Context context) {
        this(context, null);
    }

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting itself as listener also adds the switch if XML did not.
        setOnPreferenceChangedListener(this);
        refresh();
    }

    public void refresh() {
        // setChecked does not notify, so refreshing never calls DeskLrcManager.
        setChecked(AppSettings.getInstance().isDeskLrcEnabled());
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean newState) {
        DeskLrcManager.getInstance().setEnabled(newState);
    }
}
