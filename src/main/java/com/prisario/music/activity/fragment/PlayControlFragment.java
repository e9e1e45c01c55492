/*
 * Drives the playback control panel: transport buttons, shuffle and loop mode, favourite toggle,
 * queue, tempo dialog and a seek bar with current time, total time and an "index/count" label.
 * Player callbacks (onMusicChanged, updateProgress, onPlayModeChanged, onMusicListChanged) refresh
 * the views, while clicks and seek-bar drags call PlayerManager. The music field holds the last
 * track from onMusicChanged, and the favourite toggle acts on that track. Theme tags "seekBar" and
 * "playPauseButton" get custom drawables built from the theme's primary colour.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.QueueListActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlaybackUtil;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import app.dialog.TempoDialog;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import app.module.music.model.event.MusicChangedEvent;
import app.core.music.model.player.mode.PlayModeIcons;
import app.core.music.util.AppSettings;
import app.module.music.util.SelectionManager;

import free.download.mp3.audio.music.R;

public class PlayControlFragment extends BaseFragment implements View.OnClickListener, SeekBar.SeekBarListener {
    private ImageView playPauseButton;
    private ImageView favouriteButton;
    private TextView currTimeText;
    private TextView totalTimeText;
    private TextView countText;
    private SeekBar progressBar;
    /**
     * Track whose favourite flag the favourite button toggles; set in initViews and replaced on
     * each non-null onMusicChanged.
     */
    private Music music;
    private ImageView randomButton;
    private ImageView loopButton;
    private ImageView tempoButton;

    /**
     * The zero-based index is shown one-based when the list has music; for example, index 4 of 10
     * shows "5/10". With an empty list the raw index is shown over 0.
     */
    private void updateCountText() {
        int count = PlayerManager.getInstance().getMusicCount();
        int index = PlayerManager.getInstance().getCurrentIndex();
        if (count > 0) {
            index++;
        }
        countText.setText(index + "/" + count);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; progress set from updateProgress also fires this
        // callback, and the check stops it from seeking back into the player.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_control;
    }

    @Override
    public void setPlayingState(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicChangedEvent) {
            Music music = ((MusicChangedEvent) event).getMusic();
            progressBar.setMax(music.getDuration());
            totalTimeText.setText(TimeUtil.formatDuration(music.getDuration()));
        } else if (event instanceof PlaybackUtil.PlaybackParams && tempoButton != null) {
            PlaybackUtil.PlaybackParams params = (PlaybackUtil.PlaybackParams) event;
            // The tempo button is marked on when speed or pitch is more than 0.001 away from 0.5;
            // the tolerance stops float rounding from flipping the state.
            boolean on = Math.abs(params.getSpeed() - 0.5F) > 0.001F || Math.abs(params.getPitch() - 0.5F) > 0.001F;
            tempoButton.setSelected(on);
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        currTimeText = view.findViewById(R.id.music_play_curr_time);
        totalTimeText = view.findViewById(R.id.music_play_total_time);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        countText = view.findViewById(R.id.control_count);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        favouriteButton = view.findViewById(R.id.control_favourite);
        randomButton = view.findViewById(R.id.control_mode_random);
        loopButton = view.findViewById(R.id.control_mode_loop);

        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.control_queue).setOnClickListener(this);
        tempoButton = view.findViewById(R.id.music_play_tempo);
        // The tempo control exists only on API 23 (M) and later; below that it is hidden and never
        // gets a click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tempoButton.setVisibility(View.VISIBLE);
            tempoButton.setOnClickListener(this);
            ImageViewCompat.setImageTintList(tempoButton, SelectorUtil.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()));
            // Feeds the current playback params through the event path so the button starts in the
            // right selected state.
            onEventReceived(PlaybackUtil.getPlaybackParams());
        } else {
            tempoButton.setVisibility(View.GONE);
        }
        // The forward and backward buttons appear only when the "show_forward_backward" setting is
        // on, which defaults to false; otherwise they are hidden and get no listener.
        if (AppSettings.getInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.control_forward).setOnClickListener(this);
            view.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        music = PlayerManager.getInstance().getCurrentMusic();
        setPlayingState(PlayerManager.getInstance().isPlaying());
        onPlayModeChanged();
    }

    @Override
    public void onPlayModeChanged() {
        PlayModeIcons.updateRandomIcon(randomButton, false);
        PlayModeIcons.updateLoopIcon(loopButton, false);
    }

    @Override
    public void updateProgress(int curr) {
        currTimeText.setText(TimeUtil.formatDuration(curr));
        // While the user holds the seek bar its thumb is left alone, so playback ticks do not pull
        // it from under the finger; the time text still updates.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(curr);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_previous) {
            PlayerManager.getInstance().previous();
        } else if (id == R.id.control_play_pause) {
            PlayerManager.getInstance().playPause();
        } else if (id == R.id.control_next) {
            PlayerManager.getInstance().next();
        } else if (id == R.id.control_forward) {
            // Forward and backward both jump by 15000 in the units seekBy takes, in opposite
            // directions.
            PlayerManager.getInstance().seekBy(15 * 1000, false);
        } else if (id == R.id.control_backward) {
            PlayerManager.getInstance().seekBy(-15 * 1000, false);
        } else if (id == R.id.control_queue) {
            AndroidUtil.start(activity, QueueListActivity.class);
        } else if (id == R.id.control_favourite) {
            // The animation plays before the empty-list check, so it runs even when no toggle
            // happens.
            SelectionManager.getInstance().playAnimation(favouriteButton);
            if (PlayerManager.getInstance().getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                PlayerManager.getInstance().toggleFavorite(music);
            }
        } else if (id == R.id.control_mode_random) {
            // Each mode button asks PlayModeIcons for the next mode in its own cycle; the icons
            // are redrawn later through onPlayModeChanged.
            PlayerManager.getInstance().setPlayMode(PlayModeIcons.nextRandomMode());
        } else if (id == R.id.control_mode_loop) {
            PlayerManager.getInstance().setPlayMode(PlayModeIcons.nextLoopMode());
        } else if (id == R.id.music_play_tempo) {
            TempoDialog.newInstance().show(getHostFragmentManager(), null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts when the fragment resumes so the "index/count" label reflects any list change
        // made while it was paused.
        onMusicListChanged();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMusicChanged(Music music) {
        // Null tracks are ignored, so the previous track, its duration and its favourite state
        // stay on screen.
        if (music != null) {
            this.music = music;
            progressBar.setMax(music.getDuration());
            updateProgress(PlayerManager.getInstance().getProgress());
            totalTimeText.setText(TimeUtil.formatDuration(music.getDuration()));
            favouriteButton.setSelected(music.isFavourite());
            updateCountText();
        }
    }

    @Override
    public void onMusicListChanged() {
        updateCountText();
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Returning true marks the view as themed here; untagged views fall through to the base
        // class.
        if ("seekBar".equals(tag)) {
            int radius = DensityUtil.dp2px(activity, 8f);
            SeekBar seekBar = (SeekBar) view;
            // Color.WHITE & 0x33ffffff gives white at alpha 0x33 (51/255, about 20%) as the track
            // colour, with the primary colour as progress and 8dp corners.
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(Color.WHITE & 0x33ffffff, theme.getPrimaryColor(), radius));
            seekBar.setThumbColor(theme.getPrimaryColor());
            return true;
        }
        if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(theme.getPrimaryColor(), Color.WHITE & 0x33ffffff));
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }
}
