/*
 * Drives a large-control playback screen from PlayerManager. Clicks and seek-bar drags are
 * forwarded to it, and the overridden callbacks setPlayingState, onPlayModeChanged, updateProgress
 * and onMusicChanged repaint the title, artist, favorite, mode, play/pause and progress views.
 * initViews first sizes the skip and play/pause buttons from the show_forward_backward setting and
 * the orientation, then pulls the current player state once. currentMusic is shared between
 * onMusicChanged, which uses it to spot a track change, and the favorite click. startDriveMode
 * routes the user through ActivityDriveRemind first while that reminder is still enabled.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ObjectUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import app.core.music.model.player.mode.PlayModeIcons;
import app.music.core.util.ActionIntents;
import app.core.music.util.AppSettings;
import skin.theme.ThemeManager;
import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.SeekBarListener {

    private TextView titleView;
    private TextView artistView;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView favoriteButton;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Last music passed to onMusicChanged; null until initViews seeds it.
     */
    private Music currentMusic;

    public static void startDriveMode(Context context) {
        // While the reminder setting is on, the warning screen opens instead. Its confirm button
        // turns the setting off and then opens this activity.
        AndroidUtil.start(context, AppSettings.getInstance().shouldShowDriveRemind() ? ActivityDriveRemind.class : ActivityDriveMode.class);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.drive_mode_title);
        artistView = view.findViewById(R.id.drive_mode_artist);
        playPauseButton = view.findViewById(R.id.drive_mode_play_pause);
        leftButton = view.findViewById(R.id.drive_mode_left);
        rightButton = view.findViewById(R.id.drive_mode_right);
        favoriteButton = view.findViewById(R.id.drive_mode_favorite);
        view.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_previous).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_next).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = view.findViewById(R.id.music_play_curr_time);
        totalTimeView = view.findViewById(R.id.music_play_total_time);

        // Size the control buttons depending on whether the seek buttons are shown
        ImageView previousButton = view.findViewById(R.id.drive_mode_previous);
        ImageView nextButton = view.findViewById(R.id.drive_mode_next);

        // The LayoutParams objects are edited in place, so the new sizes take effect on the layout
        // pass that follows initViews.
        LinearLayout.LayoutParams playPauseParams = (LinearLayout.LayoutParams) playPauseButton.getLayoutParams();
        LinearLayout.LayoutParams prevParams = (LinearLayout.LayoutParams) previousButton.getLayoutParams();
        LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();

        // Orientation matters only when the forward/backward buttons are shown; in landscape that
        // case keeps the layout's own sizes.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (AppSettings.getInstance().getBoolean("show_forward_backward", false)) {
            // With skip buttons shown in portrait, play/pause becomes 88dp and previous/next 64dp.
            if (isPortrait) {
                int playPauseSize = DensityUtil.dp2px(this, 88f);
                int skipSize = DensityUtil.dp2px(this, 64f);
                playPauseParams.width = playPauseSize;
                playPauseParams.height = playPauseSize;
                prevParams.width = skipSize;
                prevParams.height = skipSize;
                nextParams.width = skipSize;
                nextParams.height = skipSize;

                int paddingStart = DensityUtil.dp2px(this, 10);
                int paddingEnd = DensityUtil.dp2px(this, 14);
                int paddingVertical = DensityUtil.dp2px(this, 12);
                int paddingBottom = DensityUtil.dp2px(this, 12);

                // Previous gets 10dp left and 14dp right padding, and next gets the mirror (14dp
                // left, 10dp right), so the two icons sit symmetrically around play/pause.
                previousButton.setPadding(paddingStart, paddingVertical, paddingEnd, paddingBottom);
                nextButton.setPadding(paddingEnd, paddingVertical, paddingStart, paddingBottom);

            }
            // The forward/backward buttons get click handling only in this branch; in the other
            // branch they are hidden.
            view.findViewById(R.id.drive_mode_forward).setOnClickListener(this);
            view.findViewById(R.id.drive_mode_backward).setOnClickListener(this);

        } else {
            // Increase play button sizes when skip buttons are hidden
            int playPauseSize = DensityUtil.dp2px(this, 96f);
            // These sizes do not depend on orientation: play/pause is 96dp and previous/next 88dp
            // in both.
            int skipSize = DensityUtil.dp2px(this, 88f);

            // Set new sizes
            prevParams.width = skipSize;
            prevParams.height = skipSize;
            nextParams.width = skipSize;
            nextParams.height = skipSize;
            playPauseParams.width = playPauseSize;
            playPauseParams.height = playPauseSize;

            // Same mirrored padding scheme as the other branch, with 12dp and 18dp sides and 18dp
            // top and bottom.
            int paddingStart = DensityUtil.dp2px(this, 12);
            int paddingEnd = DensityUtil.dp2px(this, 18);
            int paddingVertical = DensityUtil.dp2px(this, 18);
            int paddingBottom = DensityUtil.dp2px(this, 18);

            previousButton.setPadding(paddingStart, paddingVertical, paddingEnd, paddingBottom);
            nextButton.setPadding(paddingEnd, paddingVertical, paddingStart, paddingBottom);

            // Hide skip forward/backward buttons
            view.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            view.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
        }

        // Seeds every view from PlayerManager's current state; later changes arrive through the
        // callback overrides below. onMusicChanged runs before updateProgress, so the bar's max is
        // set before its progress.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        setPlayingState(PlayerManager.getInstance().isPlaying());
        onPlayModeChanged();
        updateProgress(PlayerManager.getInstance().getProgress());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_mode_close:
                onBackPressed();
                break;
            case R.id.drive_mode_queue:
                AndroidUtil.start(this, QueueListActivity.class);
                break;
            case R.id.drive_mode_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.drive_mode_previous:
                PlayerManager.getInstance().previous();
                break;
            case R.id.drive_mode_next:
                PlayerManager.getInstance().next();
                break;
            case R.id.drive_mode_left:
                // The left and right buttons step the play mode backward or forward through the
                // order defined by PlayModeIcons.
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getPreviousMode());
                break;
            case R.id.drive_mode_right:
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
                break;
            case R.id.drive_mode_favorite:
                // An id of -1 is treated as no usable music, matching the check that disables the
                // seek bar in onMusicChanged; in that case toggling is refused with a toast.
                if (currentMusic != null && currentMusic.getId() != -1) {
                    PlayerManager.getInstance().toggleFavorite(currentMusic);
                } else {
                    ToastUtil.show(this, R.string.list_is_empty);
                }
                break;
            case R.id.drive_mode_forward:
                // Skips by 15000 and -15000 on the same scale as the progress values; the false
                // flag matches the one seekTo gets in onProgressChanged.
                PlayerManager.getInstance().seekBy(15000, false);
                break;

            case R.id.drive_mode_backward:
                PlayerManager.getInstance().seekBy(-15000, false);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress calls in updateProgress and onMusicChanged report
        // fromUser as false, so they never feed back into seekTo.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds an oval outline with the given stroke. On Lollipop and later it is wrapped in a
     * RippleDrawable whose oval ShapeDrawable mask keeps the ripple inside the circle.
     */
    public Drawable createButtonDrawable(int strokeW, int strokeColor, int rippleColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(strokeW, strokeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            return new RippleDrawable(
                    ColorStateList.valueOf(rippleColor),
                    gradientDrawable, shapeDrawable);
        } else {
            // Older versions fall back to a pressed selector with a filled oval at alpha 26 of
            // 255, about 10% of rippleColor.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ColorUtils.setAlphaComponent(rippleColor, 26));
            return SelectorUtil.createPressedDrawable(gradientDrawable, drawable);
        }
    }


    @Override
    public void setPlayingState(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onPlayModeChanged() {
        AppTheme skin = ThemeManager.getInstance().getCurrentTheme();
        PlayModeIcons.updateLeftIcon(leftButton, skin.isLight());
        PlayModeIcons.updateRightIcon(rightButton, skin.isLight());
    }

    @Override
    public void updateProgress(int progress) {
        // The time text always updates, but the bar is left alone while pressed so it does not
        // jump away from the user's finger mid-drag.
        currentTimeView.setText(TimeUtil.formatDuration(progress));
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected boolean prepareData(Bundle savedInstanceState) {
        // Window setup happens before super.prepareData continues the base setup.
        ActionIntents.prepareWindow(this);
        ActionIntents.updateWindow(this, true);
        return super.prepareData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Compared before currentMusic is overwritten. A new track resets the bar and time to 0;
        // the same track, such as after a favorite toggle, keeps its position.
        boolean sameMusic = ObjectUtil.isEqual(currentMusic, music);
        this.currentMusic = music;
        // music is dereferenced without a check, so every caller must pass a non-null Music.
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteButton.setSelected(music.isFavourite());
        if (!sameMusic) {
            progressBar.setProgress(0);
            currentTimeView.setText(TimeUtil.formatDuration(0));
        }
        totalTimeView.setText(TimeUtil.formatDuration(music.getDuration()));
        // The max is the track duration, so progress values map directly onto the bar; the bar is
        // disabled when the id is -1.
        progressBar.setMax(music.getDuration());
        progressBar.setEnabled(music.getId() != -1);
    }

    @Override
    public boolean applyThemeToView(AppTheme skin, Object tag, View view) {
        if ("favorite".equals(tag)) {
            // The favorite tint goes from the theme's text color when unselected to a fixed color
            // constant when selected.
            int unSelectColor = skin.getTextColor(), selectedColor = -42406;
            ColorStateList colorStateList = SelectorUtil.createColorStateList(unSelectColor, selectedColor);
            ImageViewCompat.setImageTintList(favoriteButton, colorStateList);
            return true;
        } else if ("seekBar".equals(tag)) {
            // The track is white at alpha 0x33 (51 of 255, 20%) behind an 8dp progress line in the
            // theme color.
            int bgColor = 0x33ffffff, progressColor = skin.getThemeColor();
            int progressWidth = DensityUtil.dp2px(this, 8f);
            SeekBar bar = (SeekBar) view;
            bar.setProgressDrawable(DrawableUtil.createProgressDrawable(bgColor, progressColor, progressWidth));
            bar.setThumbColor(skin.getThemeColor());
            return true;
        } else if ("imageButton".equals(tag)) {
            Drawable background = DrawableUtil.createSelector(Color.TRANSPARENT, skin.getPressedColor());
            ViewUtil.setBackground(view, background);
            if (view instanceof ImageView)
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(skin.isLight() ? Color.BLACK : Color.WHITE));
            return true;
        } else if ("imageButton2".equals(tag)) {
            Drawable background = DrawableUtil.createSelector(Color.TRANSPARENT, skin.getPressedColor());
            ViewUtil.setBackground(view, background);
            return true;
        }  else if ("playThemeColor".equals(tag)) {
            ((ImageView)view).setColorFilter(skin.getTextColor());
            int strokeColor = 0x66ffffff;
            // The play button gets a 10-pixel stroke in translucent white. This width is raw
            // pixels, unlike the dp-converted sizes elsewhere.
            ViewUtil.setBackground(view, createButtonDrawable(10, strokeColor, skin.getPressedColor()));
            return true;
        } else if ("modeButton".equals(tag)) {
            ImageView icon = (ImageView) view;
            icon.setColorFilter(skin.getTextColor());
            // Mode buttons get a faint 0x10ffffff fill when skip buttons are hidden. When skip
            // buttons are shown, they get a transparent background and a forced white tint.
            if (!AppSettings.getInstance().getBoolean("show_forward_backward", false)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0x10ffffff, skin.getPressedColor()));
            } else {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, skin.getPressedColor()));
                ImageViewCompat.setImageTintList(icon,
                        ColorStateList.valueOf(Color.WHITE));
            }
        }

        return super.applyThemeToView(skin, tag, view);
    }
}
