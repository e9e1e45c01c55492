/*
 * Drives the mini-player bar: a looping pager of track cards that the user can swipe to change
 * track, plus a progress bar, a play/pause button, a next button and a queue dialog.
 * `onMusicListChanged` rebuilds `musicList` from the player's list, in shuffle order when shuffle
 * is on, and `ControlPagerAdapter` reads its pages straight from that list. `onMusicChanged` then
 * moves the pager to the current track and rebinds the live cards. `initViews` must read
 * `currentMusic` and `queueShuffle` and create the adapter before the first `onMusicListChanged`,
 * because the rebuild and the pager sync depend on all three.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerUtils;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.DrawableUtil;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import app.core.music.model.event.PlayPositionEvent;
import app.dialog.QueueListDialog;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class ControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {
    /**
     * Pages shown by the pager, indexed by holder position. After `onMusicListChanged` the list is
     * never empty, because a placeholder is added when there are no tracks. A two-track list is
     * doubled, so [A,B] becomes [A,B,A,B].
     */
    private final List<Music> musicList = new ArrayList<>();
    private ProgressBar progressBar;
    private ImageView pauseButton;
    private LoopViewPager loopPager;
    private ControlPagerAdapter pagerAdapter;
    /**
     * Track last reported by the player; `syncPagerPosition` checks pages against it.
     */
    private Music currentMusic;
    /**
     * Shuffle flag that `musicList` was last built with; `onPlayModeChanged` rebuilds only when
     * the player's flag differs from it.
     */
    private boolean queueShuffle;

    public static ControlFragment newInstance() {
        return new ControlFragment();
    }

    /**
     * The player index counts in the player's list, while pages follow shuffle order and may
     * repeat; when no page has that index or the page at it is not the current track, the track's
     * first page is used instead. The move is not animated.
     */
    private void syncPagerPosition() {
        int index = PlayerManager.getInstance().getCurrentIndex();
        // Example: with [A,B] doubled to [A,B,A,B], the player index 1 and the current track B,
        // page 1 already holds B and is kept. With a shuffled list, page 1 may hold another track,
        // and `indexOf` finds B's first page instead.
        if (index < 0 || index >= musicList.size() || !musicList.get(index).equals(currentMusic)) {
            index = musicList.indexOf(currentMusic);
        }
        loopPager.setCurrentItem(index, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // The adapter is null until `initViews`; notifying it makes the cards rebind under the new
        // theme.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPlayingState(boolean selected) {
        this.pauseButton.setSelected(selected);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof PlayPositionEvent) {
            onMusicListChanged();
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before the pager is built, because the `onMusicListChanged` call at the end needs
        // the current track and the shuffle flag.
        currentMusic = PlayerManager.getInstance().getCurrentMusic();
        queueShuffle = PlayerManager.getInstance().getPlayMode().isShuffle();
        loopPager = view.findViewById(R.id.main_control_pager);
        // The adapter is stored so later list, theme and track changes can refresh it;
        // `onMusicListChanged` skips the pager work while it is null.
        loopPager.setAdapter(pagerAdapter = new ControlPagerAdapter(inflater));
        loopPager.addOnPageChangeListener(this);
        progressBar = view.findViewById(R.id.main_music_progress);
        view.findViewById(R.id.main_control_next).setOnClickListener(this);
        view.findViewById(R.id.main_control_queue).setOnClickListener(this);
        pauseButton = view.findViewById(R.id.main_control_pause);
        pauseButton.setOnClickListener(this);
        setPlayingState(PlayerManager.getInstance().isPlaying());

        onMusicListChanged();
    }

    @Override
    public void onPageChangedByUser(int current, boolean scrollByUser) {
        // Only scrolls flagged as made by the user start playback. The page's track is looked up
        // in the player's list, because page positions follow the shuffled and padded order rather
        // than the player's indices.
        if (scrollByUser) {
            int index = PlayerUtils.indexOf(PlayerManager.getInstance().getMusicList(true),
                    musicList.get(current));
            PlayerManager.getInstance().play(null, index);
        }
    }

    @Override
    public void onPlayModeChanged() {
        // Page order depends only on the shuffle flag, so changes to other modes leave the pages
        // as they are.
        boolean shuffle = PlayerManager.getInstance().getPlayMode().isShuffle();
        if (queueShuffle != shuffle) {
            queueShuffle = shuffle;
            onMusicListChanged();
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_control_next:
                PlayerManager.getInstance().next();
                break;
            case R.id.main_control_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.main_control_queue:
                QueueListDialog.newInstance().show(activity.getHostFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        updateProgress(PlayerManager.getInstance().getProgress());
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track is ignored and the previous one stays shown.
        if (music != null) {
            currentMusic = music;
            progressBar.setMax(music.getDuration());
            // A position of -1 resets the bar to 0; any other position is left for
            // `updateProgress` to set.
            if (music.getPosition() == -1) {
                progressBar.setProgress(0);
            }
            syncPagerPosition();
            // Every live card is rebound from `musicList` at its own position, so the cards match
            // the list after the pager moves.
            List<LoopPagerAdapter.ViewHolder> holders = pagerAdapter.getViewHolders();
            for (LoopPagerAdapter.ViewHolder holder : holders) {
                ControlViewHolder controlHolder = (ControlViewHolder) holder;
                controlHolder.bind(musicList.get(holder.getPosition()));
            }
        }
    }

    @Override
    public void onMusicListChanged() {
        List<Music> list = PlayerManager.getInstance().getMusicList(false);
        musicList.clear();
        if (queueShuffle) {
            // Shuffle-order entries index the unshuffled list (`getMusicList(false)`), and entries
            // past its end are skipped. Example: for the list [A,B,C] and the order [2,0,5,1], the
            // pages are [C,A,B].
            for (int i : PlayerManager.getInstance().getPlayMode().getShuffleOrder()) {
                if (i < list.size()) {
                    musicList.add(list.get(i));
                }
            }
        }else {
            musicList.addAll(list);
        }

        if (musicList.isEmpty()) {
            // A placeholder track gives the pager one page when the queue is empty.
            musicList.add(Music.empty());
        } else if (musicList.size() == 2) {
            // the loop pager needs more than two pages, so the two items are repeated
            for (int i = 0; i < 2; i++)  musicList.add(musicList.get(i));
        }
        // The list is rebuilt even without an adapter; pager sync and progress wait until
        // `initViews` has created it.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            syncPagerPosition();
            updateProgress(PlayerManager.getInstance().getProgress());
        }
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Only the tagged progress bar is handled here. It gets a faint track color chosen by dark
        // or light theme and a fill in the theme color; returning true marks the view as themed,
        // and other tags fall through to the superclass.
        if ("mainProgressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) view;
            int backgroundColor = theme.isDark() ? 0x20000000 : 0x20FFFFFF;
            int progressColor = theme.getColor();
            progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(backgroundColor, progressColor, 0));
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    private class ControlViewHolder extends LoopPagerAdapter.ViewHolder implements View.OnClickListener {

        ImageView artworkView;
        MarqueeTextView titleView;
        MarqueeTextView artistView;
        /**
         * Track this card last showed; `areContentsSame` compares it with the list entry at the
         * card's position.
         */
        Music boundMusic;

        ControlViewHolder(View view) {
            super(view);
            artworkView = view.findViewById(R.id.artwork);
            titleView = view.findViewById(R.id.item_main_control_title);
            artistView = view.findViewById(R.id.item_main_control_artist);
            // Title and artist marquees do not scroll sideways.
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            view.setOnClickListener(this);
        }

        void bind(Music music) {
            boundMusic = music;
            ImageLoader.loadTrackCover(artworkView, music);
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
        }

        @Override
        public void onClick(View v) {
            // Tapping a card opens the full player, with an extra flag marking the main control as
            // the source.
            Intent intent = new Intent(activity, MusicPlayActivity.class);
            intent.putExtra("key_from_main_control", true);
            startActivityForResult(intent, 1);
        }
    }

    private class ControlPagerAdapter extends LoopPagerAdapter {
        private LayoutInflater inflater;

        ControlPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        @Override
        public boolean areContentsSame(ViewHolder holder) {
            ControlViewHolder controlHolder = (ControlViewHolder) holder;
            // True when the card already shows the track now at its position.
            return musicList.get(holder.getPosition()).equals(controlHolder.boundMusic);
        }

        @Override
        public void bindItem(ViewHolder holder) {
            // The card view is registered with `ThemeManager` on every bind.
            ThemeManager.getInstance().register(holder.itemView);
            Music music = musicList.get(holder.getPosition());
            ((ControlViewHolder) holder).bind(music);
        }

        @Override
        public ViewHolder createItem(int viewType) {
            // Inflated without a parent; the pager adds the page itself.
            return new ControlViewHolder(
                    inflater.inflate(R.layout.item_main_control_pager, null));
        }
    }

}
