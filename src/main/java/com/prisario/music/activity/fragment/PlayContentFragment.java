/*
 * Shows a flipper with two pages: child 0 holds the effect pager plus a compact lyric line, and
 * child 1 holds the full lyric view. Player callbacks push progress, music changes and play state
 * into both lyric views and the EffectPagerController. Audio bytes from EffectManager reach the
 * pager only between onResume, which registers this fragment as listener, and onPause, which
 * removes it. The shown page is saved under "key_displayed_child" and restored in initViews, and
 * each page switch goes through updateButtons so the two corner buttons change role with the page.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.effect.EffectPagerController;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.ToastUtil;

import skin.theme.ThemeManager;
import app.dialog.LrcSearchDialog;
import app.dialog.LyricSettingsDialog;
import app.module.music.model.player.PlayerState;
import app.module.music.model.player.event.MusicSetEvent;
import app.module.music.model.event.PlayerUpdateEvent;
import app.model.lrc.LrcWriter;
import app.core.music.util.AppSettings;
import app.common.music.model.effect.EffectManager;

import free.download.mp3.audio.music.R;

public class PlayContentFragment extends BaseFragment implements View.OnClickListener, EffectManager.OnAudioDataListener {
    private EffectPagerController pagerController;

    private LyricView lyricView;
    private LyricView compactLyricView;
    private ViewFlipper flipper;

    private ImageView settingButton;

    private ImageView searchButton;

    /**
     * Last music reported by the player, kept so the lyric search dialog has a track to search
     * for.
     */
    private Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content;
    }

    @Override
    public void setPlayingState(boolean playing) {
        pagerController.setPlaying(playing);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicSetEvent) {
            // Any music set whose id is not -1 gives the settings icon the theme's primary colour;
            // id -1 leaves it white.
            boolean tinted = ((MusicSetEvent) event).getMusicSet().getId() != -1;
            int color = tinted ? ThemeManager.getInstance().getCurrentTheme().getPrimaryColor() : Color.WHITE;
            ImageViewCompat.setImageTintList(settingButton, SelectorUtil.createColorStateList(color, Color.WHITE));
        } else if (event instanceof PlayerUpdateEvent) {
            applyLyricStyle();
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        settingButton = view.findViewById(R.id.music_play_lrc_setting);
        settingButton.setOnClickListener(this);

        searchButton = view.findViewById(R.id.music_play_lrc_search);
        searchButton.setOnClickListener(this);

        compactLyricView = view.findViewById(R.id.music_play_pager_item_lrc);

        flipper = view.findViewById(R.id.music_play_flipper);
        ViewPager viewPager = flipper.findViewById(R.id.music_play_pager);
        // The controller must exist before the calls below, because onPlayModeChanged,
        // onMusicListChanged and setPlayingState all go straight to it; this fragment is passed in
        // as its click listener.
        pagerController = new EffectPagerController(activity, viewPager, this);

        lyricView = flipper.findViewById(R.id.music_play_lrc);
        lyricView.setOnClickListener(this);
        this.currentMusic = PlayerManager.getInstance().getCurrentMusic();
        onPlayModeChanged();
        onMusicListChanged();
        setPlayingState(PlayerManager.getInstance().isPlaying());
        applyLyricStyle();

        // Only a recreated fragment restores the page; a fresh one stays on the flipper's first
        // child.
        if (savedInstanceState != null) {
            flipper.setDisplayedChild(savedInstanceState.getInt("key_displayed_child", 0));
        }
        if (AppSettings.getInstance().shouldOpenPlayContent()) {
            ((MusicPlayActivity) activity).openPlayContent();
        }
        // Fed the current music set by hand so the settings icon tint is right before any real
        // event arrives.
        onEventReceived(new MusicSetEvent(PlayerState.getInstance().getMusicSet()));
        updateButtons();
    }

    public void onFftData(byte[] fftData) {
        // FFT frames can arrive after pause or before initViews has built the controller, so they
        // are dropped unless the fragment is resumed and the controller exists.
        if (!isResumed() || pagerController == null) {
            return;
        }
        pagerController.updateFft(fftData);
    }

    @Override
    public void onAudioData(byte[] data) {
        onFftData(data);
    }

    /**
     * Only the full lyric view takes the text size; both views take the current-line colour. The
     * null checks allow a call from a PlayerUpdateEvent before initViews has run.
     */
    public void applyLyricStyle() {
        int currentLyricColor = AppSettings.getInstance().getLyricColor();
        if (lyricView != null) {
            lyricView.setTextSize(AppSettings.getInstance().getLyricTextSize());
            lyricView.setCurrentTextColor(currentLyricColor);
        }
        if (compactLyricView != null) {
            compactLyricView.setCurrentTextColor(currentLyricColor);
        }
    }

    @Override
    public void onPlayModeChanged() {
        pagerController.refresh();
    }

    @Override
    public void updateProgress(int curr) {
        lyricView.setCurrentTime(curr);
        compactLyricView.setCurrentTime(curr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the pager opens the lyrics page (child 1), and tapping the full lyrics returns
        // to the pager (child 0); updateButtons then swaps the button icons to match.
        if (id == R.id.item_play_pager) {
            flipper.setDisplayedChild(1);
            updateButtons();
        } else if (id == R.id.music_play_lrc) {
            flipper.setDisplayedChild(0);
            updateButtons();
        } else if (id == R.id.music_play_lrc_setting) {
            // On the pager page this button opens the effect screen; on the lyrics page it opens
            // the lyric settings dialog.
            if (flipper.getDisplayedChild() == 0) {
                ActivityEffectGroup.start(activity);
            } else {
                AppDialog dialog = LyricSettingsDialog.newInstance();
                dialog.show(getHostFragmentManager(), null);
            }
        } else if (id == R.id.music_play_lrc_search) {
            if (flipper.getDisplayedChild() == 0) {
                AndroidUtil.start(activity, JYEffectActivity.class);
            } else if (PlayerManager.getInstance().getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                AppDialog dialog = LrcSearchDialog.newInstance(currentMusic);
                dialog.show(getChildFragmentManager(), null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the lyric views up to the player position, since progress updates may have been
        // missed while paused.
        updateProgress(PlayerManager.getInstance().getProgress());
        // The screen is kept on only while the full lyrics are showing, and the flag is cleared
        // otherwise so it does not stick after a page change.
        if (flipper.getDisplayedChild() == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        pagerController.resume();
        EffectManager.getInstance().addListener(this); // visualizer data while the play screen is shown
    }

    @Override
    public void onPause() {
        super.onPause();
        EffectManager.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in initViews.
        outState.putInt("key_displayed_child", flipper.getDisplayedChild());
        super.onSaveInstanceState(outState);
    }

    private void updateButtons() {
        if (flipper.getDisplayedChild() == 0) {
            compactLyricView.setVisibility(View.VISIBLE);
            settingButton.setImageResource(R.drawable.vector_sound_effect);
            searchButton.setImageResource(R.drawable.vector_jy_effect);
            // The selected state of the settings button tracks the page: unselected on the pager,
            // selected on the lyrics page.
            this.settingButton.setSelected(false);
        } else {
            compactLyricView.setVisibility(View.INVISIBLE);
            settingButton.setImageResource(R.drawable.vector_lyric_setting);
            searchButton.setImageResource(R.drawable.vector_lyric_search);
            this.settingButton.setSelected(true);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        this.currentMusic = music;
        LrcWriter.bindLyric(lyricView, music);
        LrcWriter.bindCompactLyric(compactLyricView, music);
        // Both lyric views and the pager are rebound to the new track so all of them follow the
        // same music.
        pagerController.setMusic(music);
    }

    @Override
    public void onMusicListChanged() {
        pagerController.reload();
    }
}
