/*
 * Shows the player, with the current track's title and artist in the toolbar and its large cover
 * over the play content. PlayControlFragment sits below. Tapping the cover hides it, which reveals
 * PlayContentFragment underneath, and whether it was hidden is saved across recreation. Track
 * changes come through onMusicChanged: the pages get them first through the base class, then the
 * toolbar and cover are updated.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.PlayContentFragment;
import com.prisario.music.activity.fragment.PlayControlFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.player.module.PlayerManager;

import free.download.mp3.audio.music.R;

/**
 * The player: the track's cover over the play content (effects and lyrics), and the transport
 * controls below. Tapping the cover opens the play content.
 */
public class MusicPlayActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView coverView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        toolbar = initToolbar(view);
        coverView = view.findViewById(R.id.music_play_cover);
        coverView.setOnClickListener(v -> openPlayContent());
        // On a first start both pages are added. On recreation the fragments come back on their
        // own, but the cover's visibility is reapplied from the saved flag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new PlayContentFragment(), PlayContentFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, new PlayControlFragment(), PlayControlFragment.class.getSimpleName())
                    .commit();
        } else if (savedInstanceState.getBoolean("content_open")) {
            openPlayContent();
        }
    }

    /** The pages get their views as the screen starts: only then can they be told the track. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The current track is pushed once here because the pages have only now built their views.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    /** Shows the play content in place of the cover. */
    public void openPlayContent() {
        coverView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is read back in initViews on recreation.
        outState.putBoolean("content_open", coverView.getVisibility() == View.GONE);
    }

    @Override
    public void onMusicChanged(Music music) {
        // The pages are updated first; the toolbar and cover follow.
        super.onMusicChanged(music);
        toolbar.setTitle(music.getTitle());
        toolbar.setSubtitle(music.getArtist());
        ImageLoader.loadTrackCoverLarge(coverView, music);
    }
}
