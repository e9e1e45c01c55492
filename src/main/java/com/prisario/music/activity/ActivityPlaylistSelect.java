/*
 * Lets the user choose a target playlist and then adds tracks to it. The tracks arrive either as a
 * list held in DataHolder under KEY_MUSICS (start, startWithMusics) or as a set passed in the
 * intent (startWithMusicSet). addTo picks whichever was given and calls add. add does the database
 * work on the background executor, updates the queue's copies, reports the count and closes the
 * passed activity; ActivityMusicSelect also calls it directly.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.DataHolder;

import app.core.music.adapter.SetRowAdapter;
import app.data.event.MusicSetEvent;
import app.dialog.RenameDialog;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a playlist (the favourites, a user playlist or a new one) and adds the given tracks, or
 * the tracks of the given set, to it.
 */
public class ActivityPlaylistSelect extends BaseActivity implements SetRowAdapter.Listener {
    /** A list of tracks may be too large for an intent, so it is handed over in memory. */
    private static final String KEY_MUSICS = "ActivityPlaylistSelect.musics";
    private SetRowAdapter adapter;

    public static void start(Context context, Music music) {
        List<Music> musics = new ArrayList<>();
        // A single track goes through the same in-memory path as a list.
        musics.add(music);
        startWithMusics(context, musics);
    }

    public static void startWithMusics(Context context, List<Music> musics) {
        // A copy is stored, so later changes to the caller's list do not reach this screen.
        DataHolder.put(KEY_MUSICS, new ArrayList<>(musics));
        context.startActivity(new Intent(context, ActivityPlaylistSelect.class));
    }

    public static void startWithMusicSet(Context context, MusicSet set) {
        context.startActivity(new Intent(context, ActivityPlaylistSelect.class).putExtra("set", set));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Toolbar toolbar = initToolbar(view);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.getMenu().add(R.string.scr_new_playlist).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(item -> {
            // The new-playlist menu item only opens RenameDialog from this screen.
            RenameDialog.newInstance(0).show(getSupportFragmentManager(), null);
            return true;
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SetRowAdapter(getLayoutInflater(), 0, this);
        recyclerView.setAdapter(adapter);
        // Loads the sets off the main thread; rows appear when the callback fills the adapter.
        BackgroundExecutor.execute(() -> MusicDatabase.getInstance().getMusicSets(true), adapter::setSets);
    }

    @Override
    public void onSetClick(MusicSet set, boolean action) {
        addTo(set);
    }

    /** Adds the given tracks (or the tracks of the given set) to the playlist. */
    @SuppressWarnings("unchecked")
    public void addTo(MusicSet playlist) {
        MusicSet from = getIntent().getParcelableExtra("set");
        // A set in the intent wins: musics is then null and add reads that set's tracks; otherwise
        // the list is taken from DataHolder.
        add(this, playlist, from == null ? (List<Music>) DataHolder.get(KEY_MUSICS, false) : null, from);
    }

    /** Adds musics (or, when null, the tracks of from) to the playlist, tells the screens and closes the activity. */
    public static void add(final BaseActivity activity, final MusicSet playlist, final List<Music> musics, final MusicSet from) {
        BackgroundExecutor.execute(() -> {
            List<Music> list = musics != null ? musics : MusicDatabase.getInstance().getMusics(from);
            // addMusics returns how many tracks were added, and that count is shown in the toast.
            int added = MusicDatabase.getInstance().addMusics(playlist, list);
            // adding to the favourites sets their flag: the queue takes the new copies
            for (Music music : list) PlayerManager.getInstance().updateMusic(music);
            return added;
        }, added -> {
            Toast.makeText(activity, activity.getString(R.string.scr_added_to, added, playlist.getName()), Toast.LENGTH_SHORT).show();
            PlayerManager.getInstance().postEvent(new MusicSetEvent());
            PlayerManager.getInstance().notifyQueueChanged();
            // The passed activity closes; for ActivityMusicSelect that is the caller, not this
            // screen.
            activity.finish();
        });
    }
}
