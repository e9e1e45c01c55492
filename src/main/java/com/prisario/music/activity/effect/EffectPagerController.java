/*
 * Drives the play screen's pager as both its adapter and its page listener, installed by the
 * constructor. It keeps its own track list and a SparseArray of live pages keyed by position. bind
 * paints a page from the stored effect settings and the playing flag. reload swaps the list and
 * rebuilds every page (getItemPosition returns POSITION_NONE), then moves to the current track.
 * Only a user drag starts playback: the dragging flag comes from the scroll state, so setMusic
 * moving the pager never plays a track. updateFft feeds visualizer bytes to the current page only.
 */
package com.prisario.music.activity.effect;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.fragment.PlayContentFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.music.model.transformer.EffectPageTransformer;
import app.core.music.model.visualizer.AudioVisualizer;
import app.core.music.util.AppSettings;
import app.core.music.util.EffectData;
import free.download.mp3.audio.music.R;

/**
 * The play screen's pager: one page per track of the player's list with its cover and, when
 * visual effects are on, the stored effect drawn from visualizer data. Swiping plays that track;
 * tapping a page goes to the fragment's click handler.
 */
public class EffectPagerController extends PagerAdapter implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    private final BActivity activity;
    private final ViewPager pager;
    private final PlayContentFragment fragment;
    private final SparseArray<View> pages = new SparseArray<>();
    private List<Music> musics = new ArrayList<>();
    private boolean playing;
    private boolean dragging;

    public EffectPagerController(BActivity activity, ViewPager pager, PlayContentFragment fragment) {
        this.activity = activity;
        this.pager = pager;
        this.fragment = fragment;
        // The transformer is set before the adapter so the first pages are laid out with it.
        pager.setPageTransformer(false, new EffectPageTransformer());
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
    }

    private boolean effectOn() {
        return AppSettings.getInstance().isSoundEffectEnabled();
    }

    /** New track list from the player. */
    public void reload() {
        // The pager's list and the list that play() indexes (fetched with true in onPageSelected)
        // are kept apart, so a page is mapped to a play index through its track, not its position.
        musics = PlayerManager.getInstance().getMusicList(false);
        // Because getItemPosition returns POSITION_NONE, this destroys and rebuilds every live
        // page for the new list.
        notifyDataSetChanged();
        setMusic(PlayerManager.getInstance().getCurrentMusic());
    }

    /** Binds the live pages again, so effect settings changed elsewhere show. */
    public void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            bind(pages.valueAt(i), pages.keyAt(i));
        }
    }

    public void resume() {
        // The visualizer runs only when effects are on and RECORD_AUDIO is granted; refresh then
        // repaints pages with the new state.
        AudioVisualizer.setEnabled(effectOn() && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        refresh();
    }

    public void setMusic(Music music) {
        int index = musics.indexOf(music);
        // A track not in the pager's list (index -1) leaves the pager where it is.
        if (index >= 0 && index != pager.getCurrentItem()) {
            // Smooth scrolling is used only for a neighbouring page: from page 3, index 4 slides,
            // while index 7 jumps.
            pager.setCurrentItem(index, Math.abs(index - pager.getCurrentItem()) == 1);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refresh();
    }

    public void updateFft(byte[] fft) {
        // Only the current page gets audio data; other live pages keep whatever they last drew.
        View page = pages.get(pager.getCurrentItem());
        if (page != null && effectOn()) {
            ((EffectView) page.findViewById(R.id.play_effect_view)).setAudioData(fft);
        }
    }

    private void bind(View page, int position) {
        ImageLoader.loadTrackCoverRoundedWithPlaceholder((ImageView) page.findViewById(R.id.play_effect_cover),
                musics.get(position), R.drawable.vector_default_album_large);
        EffectView effectView = page.findViewById(R.id.play_effect_view);
        int index = AppSettings.getInstance().getSoundEffectIndex();
        effectView.setVisibility(effectOn() ? View.VISIBLE : View.INVISIBLE);
        effectView.setEffectDrawable(index);
        // The colour index wraps by the effect count, so index 8 with six effects takes the colour
        // of entry 2.
        effectView.setColor(ContextCompat.getColor(activity, EffectData.getEffects().get(index % EffectData.getEffects().size()).color));
        // The effect animates only while music plays and effects are on.
        effectView.setPlayState(playing && effectOn());
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.item_play_effect_page, container, false);
        // Taps on any page go to the fragment's click handler.
        page.setOnClickListener(fragment);
        container.addView(page);
        // Recorded so refresh and updateFft can reach the page; destroyItem removes it again.
        pages.put(position, page);
        bind(page, position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping pages
        // bound to old tracks.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages reached by setCurrentItem are ignored here, so only a swipe by the user starts a
        // track.
        if (dragging) {
            int index = PlayerManager.getInstance().getMusicList(true).indexOf(musics.get(position));
            if (index >= 0) {
                PlayerManager.getInstance().play(null, index);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling after a fling leaves dragging true until IDLE, so a page picked by the fling
        // still plays.
        if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
        }
    }
}
