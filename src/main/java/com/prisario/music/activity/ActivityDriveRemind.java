/*
 * Shows a warning screen ahead of drive mode. Cancel goes back; confirm turns off the reminder
 * setting, closes this screen and opens ActivityDriveMode, so later calls to
 * ActivityDriveMode.startDriveMode skip the warning.
 */
package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import app.core.music.util.AppSettings;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        TextView cancel = view.findViewById(R.id.drive_warning_cancel);
        TextView confirm = view.findViewById(R.id.drive_warning_confirm);

        int accent = ThemeManager.getInstance().getCurrentTheme().getThemeColor();

        // A 100dp radius rounds the ends of both buttons. Cancel is a 2dp translucent white
        // outline and confirm a filled accent shape, and both use 0x33ffffff when pressed.
        int radius = DensityUtil.dp2px(this, 100);
        Drawable cancelBackground = DrawableUtil.createStrokeSelector(radius, DensityUtil.dp2px(this, 2), 0x99ffffff, 0x33ffffff);
        Drawable confirmBackground = DrawableUtil.createRoundSelector(accent, 0x33ffffff, radius);

        ViewUtil.setBackground(cancel, cancelBackground);
        ViewUtil.setBackground(confirm, confirmBackground);

        cancel.setTextColor(0x99ffffff);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
            case R.id.drive_warning_confirm:
                // The setting is cleared before drive mode starts, so the warning appears only
                // until the first confirm.
                AppSettings.getInstance().setShowDriveRemind(false);
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
        }
    }
}
