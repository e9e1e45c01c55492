/*
 * Shows the settings screen, whose rows are handled by five preference controllers created in
 * initViews. The screen passes its start, resume and stop calls, theme changes and posted events
 * to every controller in the order they were added. BaseActivity calls initViews before its first
 * applyTheme, so the controllers already exist when the first theme reaches them.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;


import com.prisario.music.activity.base.BaseActivity;

import app.settings.pref.DeskLrcPreferenceController;
import app.settings.pref.EqualizerPreferenceController;
import app.settings.pref.HiddenFolderPreferenceController;
import app.settings.pref.LibraryPreferenceController;
import app.settings.pref.PlaybackPreferenceController;
import app.settings.pref.PreferenceController;

import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/** The settings: rows of the layout bound by the preference controllers, which get its events. */
public class SettingActivity extends BaseActivity {
    private final List<PreferenceController> controllers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initToolbar(view).setTitle(R.string.scr_settings);
        // The order added is the order in which every callback reaches the controllers.
        controllers.add(new LibraryPreferenceController(this));
        controllers.add(new PlaybackPreferenceController(this));
        controllers.add(new EqualizerPreferenceController(this));
        controllers.add(new HiddenFolderPreferenceController(this));
        controllers.add(new DeskLrcPreferenceController(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (PreferenceController c : controllers) c.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PreferenceController c : controllers) c.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Controllers are stopped after the screen's own onStop, but started and resumed after its
        // onStart and onResume.
        for (PreferenceController c : controllers) c.onStop();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // The rows are repainted by the base class first, then each controller is told the theme.
        for (PreferenceController c : controllers) c.onStateChanged(theme);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // The base class passes the event to pages and dialogs first, then each controller gets
        // it.
        for (PreferenceController c : controllers) c.onEvent(event);
    }
}
