/*
 * Fills the side drawer menu: library counts, the sleep timer state, a hidden-folders entry that
 * can be shown or hidden, the gift wall, and entries that launch the app's other screens. The
 * counts are read from `MusicDatabase` by `loadInBackground` and shown by `onDataLoaded`;
 * `loadData` starts that pair from `onMusicListChanged`, so the counts follow library changes. The
 * drawer and sleep-timer listeners added in `initViews` are removed in `onDestroyView`.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.QueueListActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.player.module.SleepTimerManager;
import com.prisario.music.view.MaskImageView;
import com.lb.library.AndroidUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ViewUtil;

import skin.theme.AppTheme;
import app.model.data.MusicDatabase;
import app.core.music.model.event.HiddenFoldersEvent;
import app.core.music.model.task.AppExiter;
import app.core.music.util.ActionRunner;
import app.core.music.util.AppSettings;

import free.download.mp3.audio.music.R;

public class MoreFragment extends BaseFragment implements View.OnClickListener, SleepTimerManager.SleepListener,
        DrawerLayout.DrawerListener {
    private ImageView titleImage;
    private TextView trackCountView;
    private TextView sleepTimeView;
    private TextView artistCountView;
    private View menuAlbumView;
    private TextView albumCountView;
    /**
     * Set only when the host is `MainActivity`; otherwise null, which `onDestroyView` checks for.
     */
    private DrawerLayout drawerLayout;
    private AppWallSidebarAnimLayout giftWallLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        // Dark themes get a transparent album header and a title image dimmed to 0.8. Other themes
        // get a faint overlay whose color depends on whether the theme is light.
        if (appTheme.isDark()) {
            menuAlbumView.setBackgroundColor(Color.TRANSPARENT);
            titleImage.setAlpha(0.8f);
        } else {
            menuAlbumView.setBackgroundColor(appTheme.isLight() ? 0x05FFFFFF : 0x1A000000);
            titleImage.setAlpha(1.0f);
        }
    }

    @Override
    public boolean applyThemeToView(AppTheme appTheme, Object tag, View v) {
        // The tagged view counts as handled even when it is not a `MaskImageView`, so the
        // superclass never themes it.
        if ("leftBackground".equals(tag)) {
            if (v instanceof MaskImageView) {
                ((MaskImageView) v).setImageDrawable(appTheme.getLeftBackground());
            }
            return true;
        }
        return super.applyThemeToView(appTheme, tag, v);
    }

    @Override
    public void onEventReceived(Object object) {
        super.onEventReceived(object);
        // `rootView` is checked because the event can arrive when no view exists. The entry is
        // hidden when the event says it is not visible.
        if (object instanceof HiddenFoldersEvent && rootView != null) {
            ViewUtil.setGone(rootView.findViewById(R.id.slidingmenu_hidden_folders), !((HiddenFoldersEvent) object).isVisible());
        }
    }

    @Override
    protected Object loadInBackground(Object what) {
        // Three counts in the order that `onDataLoaded` reads them: tracks, albums, artists.
        return new int[]{MusicDatabase.getInstance().getCount(-1), MusicDatabase.getInstance().getCount(-5),
                MusicDatabase.getInstance().getCount(-4)};
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        giftWallLayout = view.findViewById(R.id.sliding_gift_wall);
        if (activity instanceof MainActivity) {
            drawerLayout = ((MainActivity) activity).getDrawerLayout();
            drawerLayout.addDrawerListener(this);
        }
        menuAlbumView = view.findViewById(R.id.sliddingmenu_album);
        menuAlbumView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resize runs only once. Example: a
                // width of 320 gives a height of 320 × 9 / 16 = 180.
                menuAlbumView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // keep the album header at a 16:9 ratio
                int width = menuAlbumView.getWidth();
                int height = width * 9 / 16;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                menuAlbumView.setLayoutParams(layoutParams);
            }
        });
        titleImage = view.findViewById(R.id.sliding_title);
        trackCountView = view.findViewById(R.id.sliding_track_count);
        albumCountView = view.findViewById(R.id.sliding_album_count);
        artistCountView = view.findViewById(R.id.sliding_artist_count);
        view.findViewById(R.id.slidingmenu_queue).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_skin).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_giftwall).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        sleepTimeView = view.findViewById(R.id.slidingmenu_sleep_surplus_time);

        onPlayModeChanged();
        // Registered here and removed in `onDestroyView`, so a destroyed view gets no timer
        // updates.
        SleepTimerManager.getInstance().addListener(this);
        // Shows the current timer state at once instead of waiting for the next callback.
        updateSleepTimer(SleepTimerManager.getInstance().getType(), SleepTimerManager.getInstance().getRemainingTime());

        // The stored setting defaults to shown. It goes through `onEventReceived` so start-up uses
        // the same path as later events.
        boolean showHiddenFolders = AppSettings.getInstance().getBoolean("show_hidden_folders", true);
        onEventReceived(new HiddenFoldersEvent(showHiddenFolders));
        // Starts the first background count load.
        onMusicListChanged();
    }

    @Override
    protected void onDataLoaded(Object object, Object statistics) {
        // Indices match the array built in `loadInBackground`.
        int[] counts = (int[]) statistics;
        trackCountView.setText(String.valueOf(counts[0]));
        albumCountView.setText(String.valueOf(counts[1]));
        artistCountView.setText(String.valueOf(counts[2]));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The gift wall layout opens each time the drawer finishes opening.
        giftWallLayout.open();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slidingmenu_queue:
                ActionRunner.runWithCheck(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(activity, QueueListActivity.class);
                    }
                });
                break;
            case R.id.slidingmenu_sleep:
                // Started from the host activity with request code 20, so the result goes to the
                // activity rather than to this fragment.
                activity.startActivityForResult(new Intent(activity, ActivitySleep.class), 20);
                break;
            case R.id.slidingmenu_widget:
                AndroidUtil.start(activity, ActivityWidget.class);
                break;
            case R.id.slidingmenu_skin:
                AndroidUtil.start(activity, ActivityTheme.class);
                break;
            case R.id.slidingmenu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.id.slidingmenu_equalizer:
                AndroidUtil.start(activity, ActivityEffectGroup.class);
                break;
            case R.id.slidingmenu_giftwall:
                AppWallManager.getInstance().showAppWall(getContext());
                break;
            case R.id.slidingmenu_quit:
                // The app exits only from the confirmation callback.
                ActionRunner.confirmExit(activity, new Runnable() {
                    @Override
                    public void run() {
                        new AppExiter().exit();
                    }
                });
                break;
            case R.id.slidingmenu_scan:
                AndroidUtil.start(activity, ScanMusicActivity.class);
                break;
            case R.id.slidingmenu_drive:
                ActivityDriveMode.startDriveMode(activity);
                break;
            case R.id.slidingmenu_hidden_folders:
                ActionRunner.runWithCheck(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        ActivityHiddenFolders.open(activity);
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the superclass tears down the view, because this fragment
        // holds the views they update.
        SleepTimerManager.getInstance().removeListener(this);
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void updateSleepTimer(int type, long time) {
        // Type 0 shows the formatted remaining time. Type 1 shows the end action, stop when the
        // setting is 0 and exit otherwise. Type 2 clears the text, and any other type leaves it
        // unchanged.
        switch (type) {
            case 0:
                sleepTimeView.setText(TimeUtil.formatDuration(time));
                break;
            case 1:
                sleepTimeView.setText(AppSettings.getInstance().getSleepEndAction() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            case 2:
                sleepTimeView.setText("");
                break;
        }
    }

    @Override
    public void onMusicListChanged() {
        // Each list change reloads the three counts in the background.
        loadData();
    }
}
