/*
 * Reuses the edit screen to pick tracks for one playlist. The list comes from set -1 instead of
 * the playlist itself, only the add button stays visible, and that button adds the ticked tracks
 * directly.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.util.List;

/** Ticks tracks of the library and adds them to the given playlist (or the favourites). */
public class ActivityMusicSelect extends ActivityEdit {

    public static void start(Context context, MusicSet playlist) {
        context.startActivity(new Intent(context, ActivityMusicSelect.class).putExtra("set", playlist));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.edit_play).setVisibility(View.GONE);
        view.findViewById(R.id.edit_enqueue).setVisibility(View.GONE);
        view.findViewById(R.id.edit_delete).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.edit_add_to)).setText(getString(R.string.scr_add_to_named, musicSet.getName()));
    }

    @Override
    protected List<Music> queryMusics() {
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    @Override
    protected void onAction(int id, List<Music> selected) {
        // Every action here comes from the add button, so id is ignored and no picker is shown.
        ActivityPlaylistSelect.add(this, musicSet, selected, null);
    }
}
