/*
 * Lock-screen player: an activity shown over the keyguard with track info, cover art, lyrics, a
 * seek bar, play controls and a clock. Window setup runs in onPreCreate and again on each new
 * intent. The back key is ignored, so the screen closes through the drag-to-dismiss gesture or the
 * turn-off dialog. The player callbacks onMusicChanged, setPlayingState, onPlayModeChanged and
 * updateProgress refresh the views, and initViews calls them once to show the current state.
 * Between onStart and onStop, a main-thread handler refreshes the clock each minute, starting at
 * the next minute boundary.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerServiceManager;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.AppContextHolder;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.LogUtil;
import com.lb.library.TimeUtil;
import com.lb.library.WindowUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.dialog.DialogManager;

import app.model.lrc.LrcWriter;
import app.core.music.model.player.mode.PlayModeIcons;
import app.core.music.util.AppSettings;
import app.core.music.util.DialogBuilder;
import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.SeekBarListener {
    private ImageView albumImage, randomModeButton, loopModeButton, playPauseButton;
    private TextView titleText, artistText, currentTimeText, totalTimeText, timeText, dateText;
    private SimpleDateFormat dateFormat, timeFormat;
    private LyricView lyricView;
    private SeekBar progressBar;
    private View dividerLine;

    /**
     * Shows the window over the lock screen using whichever API each Android version offers. On O
     * and later, only a non-secure keyguard is asked to dismiss, and failures there are logged
     * rather than thrown.
     */
    private void setupWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                KeyguardManager keyguardManager =
                        (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                boolean secure = keyguardManager.isKeyguardSecure();
                if (!secure) {
                    keyguardManager.requestDismissKeyguard(this, null);
                }
            } catch (Exception e) {
                LogUtil.error(getClass().getSimpleName(), e);
            }
        } else {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Makes the window draw edge to edge with a transparent status bar and hidden navigation.
     * Below KitKat it only switches to fullscreen and returns early; a null window is ignored.
     */
    private void setupWindowUi(Window window) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.getDecorView()
                    .setSystemUiVisibility(8);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        // From Lollipop MR1 the status bar color is set to transparent directly; from KitKat up to
        // that version the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning this replaces any system UI flags already in the attributes; it is applied
        // through setAttributes rather than the decor view.
        params.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
    }

    /**
     * Applies the lock-screen lyric size and color from AppSettings; does nothing when there is no
     * lyric view.
     */
    private void updateLyricStyle() {
        if (lyricView == null) return;

        lyricView.setTextSize(AppSettings.getInstance().getLockLyricTextSize());
        lyricView.setCurrentTextColor(AppSettings.getInstance().getLockLyricColor());
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Runs before the content view is created, so the window flags are in place when the
        // window first appears.
        WindowUtil.initWindow(this);
        setupWindowUi(getWindow());
        setupWindowFlags();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean canSwipeBack() {
        // Swipe-back is disabled; the DragDismissLayout gesture closes the screen instead.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reapplies the lock-screen flags when the running instance receives a new intent.
        setupWindowFlags();
    }

    /**
     * The new-task flag allows a start from a non-activity context, and the activity is kept out
     * of recents. If the start throws, it is retried from the application held by
     * AppContextHolder; if there is none, nothing is shown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Application application = AppContextHolder.getInstance().getApplication();
            if (application != null)
                application.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; progress set from updateProgress is ignored here.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // First refresh lands on the next full minute.
        long time = 60000 - (System.currentTimeMillis() % 60000);
        // Example: 42.3 s into the minute, time = 60000 - 42300 = 17700 ms. Pending callbacks are
        // removed before the new post, and run() also updates the clock at once.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, time);
        refreshRunnable.run();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run reschedules itself 60 s ahead before refreshing, so the chain continues until
     * onStop removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            handler.postDelayed(this, 60000);
            refreshTime();
        }
    };

    /**
     * Also resizes the divider under the date to the date text width plus 10dp, 1px high, with a
     * 10dp left margin and a 4dp top margin, so it follows the date text as its length changes.
     */
    private void refreshTime() {
        Date date = new Date(System.currentTimeMillis());
        dateText.setText(dateFormat.format(date));
        timeText.setText(timeFormat.format(date));
        if (dividerLine != null) {
            int width = (int) dateText.getPaint().measureText(dateText.getText().toString())
                    + DensityUtil.dp2px(this, 10.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 1);
            params.leftMargin = DensityUtil.dp2px(this, 10.0f);
            params.topMargin = DensityUtil.dp2px(this, 4.0f);
            dividerLine.setLayoutParams(params);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        String dateFmt = getString(R.string.date_format);
        // A setting of 0 selects the 12-hour "hh:mm" pattern and any other value selects the
        // 24-hour "HH:mm". The date pattern comes from a string resource.
        String timeFmt =
                (AppSettings.getInstance().getTimeFormat() == 0)
                        ? "hh:mm"
                        : "HH:mm";
        dateFormat = new SimpleDateFormat(dateFmt);
        timeFormat = new SimpleDateFormat(timeFmt);

        currentTimeText = findViewById(R.id.lock_curr_time);
        totalTimeText = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        albumImage = findViewById(R.id.lock_play_album);
        timeText = findViewById(R.id.lock_time);
        dateText = findViewById(R.id.lock_date);
        titleText = findViewById(R.id.lock_play_title);
        artistText = findViewById(R.id.lock_play_artist);
        lyricView = findViewById(R.id.lock_play_lrc);
        randomModeButton = findViewById(R.id.control_mode_random);
        loopModeButton = findViewById(R.id.control_mode_loop);
        playPauseButton = findViewById(R.id.control_play_pause);
        dividerLine = findViewById(R.id.lock_line);
        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        randomModeButton.setOnClickListener(this);
        loopModeButton.setOnClickListener(this);

        DragDismissLayout dismissLayout = findViewById(R.id.pull);
        // Completing the drag hides the dragged view and ends the activity.
        dismissLayout.setOnSlideCompleteListener(new DragDismissLayout.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(View view) {
                view.setVisibility(View.GONE);
                AndroidUtil.end(LockActivity.this);
            }
        });

        // Fills the views from the current player state at creation; the callbacks below repeat
        // the same updates when the player reports changes.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        setPlayingState(PlayerManager.getInstance().isPlaying());
        updateProgress(PlayerManager.getInstance().getProgress());
        onPlayModeChanged();
        refreshTime();
        updateLyricStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_mode_random:
                // The mode buttons take the next mode of their kind from PlayModeIcons and pass it
                // to the player.
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.nextRandomMode());
                break;
            case R.id.control_mode_loop:
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.nextLoopMode());
                break;
            case R.id.control_previous:
                PlayerManager.getInstance().previous();
                break;
            case R.id.control_next:
                PlayerManager.getInstance().next();
                break;
            case R.id.control_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.lock_more:
                showTurnOffDialog();
                break;
        }
    }

    /**
     * Confirming disables the lock-screen setting, has PlayerServiceManager refresh, and then ends
     * this activity.
     */
    private void showTurnOffDialog() {
        CommonDialog.Params params = DialogBuilder.createParams(this);
        params.title = getString(R.string.lock_dialog_title);
        params.message = getString(R.string.lock_dialog_msg);
        params.negativeButtonText = getString(R.string.cancel);
        params.positiveButtonText = getString(R.string.turn_off);
        params.positiveButtonListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.getInstance().setLockScreenEnabled(false);
                        PlayerServiceManager.getInstance().refresh();
                        AndroidUtil.end(LockActivity.this);
                        dialog.dismiss();
                    }
                };
        CommonDialog.show(this, params);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialogs tracked by DialogManager before the activity is destroyed.
        DialogManager.dismissAll();
        super.onDestroy();
    }

    @Override
    public void onMusicChanged(Music music) {
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // The seek bar's maximum is the track duration, so its progress uses the same unit as the
        // values passed to updateProgress and seekTo. The cover falls back to default_lock while
        // loading and on error.
        progressBar.setMax(music.getDuration());
        totalTimeText.setText(TimeUtil.formatDuration(music.getDuration()));
        Glide.with(this).load(CoverPaths.getCoverPath(music)).placeholder(R.drawable.default_lock)
                .error(R.drawable.default_lock).dontAnimate().into(albumImage);
        LrcWriter.bind(lyricView, music);
    }

    @Override
    public void setPlayingState(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onPlayModeChanged() {
        PlayModeIcons.updateRandomIcon(randomModeButton, false);
        PlayModeIcons.updateLoopIcon(loopModeButton, false);
    }

    @Override
    public void updateProgress(int current) {
        if (lyricView != null) lyricView.setCurrentTime(current);
        progressBar.setProgress(current);
        currentTimeText.setText(TimeUtil.formatDuration(current));
    }

    @Override
    public boolean applyThemeToView(AppTheme appTheme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            int color = appTheme.getAccentColor();
            int radius = DensityUtil.dp2px(this, 8.0f);
            SeekBar seekBar = (SeekBar) view;
            Drawable drawable = DrawableUtil.createProgressDrawable(0x80FFFFFF, color, radius);
            seekBar.setProgressDrawable(drawable);
            seekBar.setThumbColor(color);
            return true;
        }
        return false;
    }
}
