/*
 * Lists the hidden folders and lets the user unhide one. load reads the sets on the background
 * executor and switches between the list and the empty message. A tap on a row's action button
 * clears the hidden flag in the background, then reloads the list and announces the library change
 * through PlayerManager.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

import app.core.music.adapter.SetRowAdapter;
import app.data.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

/** The hidden folders (set -14); "show" puts a folder and its tracks back into the library. */
public class ActivityHiddenFolders extends BaseActivity implements SetRowAdapter.Listener {
    private SetRowAdapter adapter;
    private EmptyStateHelper emptyView;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initToolbar(view).setTitle(R.string.hidden_folders);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets an action button labelled with the show-folder string, and taps come back
        // through onSetClick.
        adapter = new SetRowAdapter(getLayoutInflater(), R.string.scr_show_folder, this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setMessage(getString(R.string.scr_no_hidden_folders));
        load();
    }

    private void load() {
        BackgroundExecutor.execute(() -> MusicDatabase.getInstance().getMusicSets(-14), sets -> {
            adapter.setSets(sets);
            if (sets.isEmpty()) {
                emptyView.showEmpty();
            } else {
                emptyView.hideEmpty();
            }
        });
    }

    @Override
    public void onSetClick(MusicSet set, boolean action) {
        // A tap on the row itself does nothing; only the action button unhides the folder.
        if (!action) return;
        BackgroundExecutor.execute(() -> {
            MusicDatabase.getInstance().setFolderHidden(set, false);
            // The set is returned only so that the callback runs after the database write.
            return set;
        }, shown -> {
            // Reloading drops the folder from this list, and the event and queue notice pass the
            // change on.
            load();
            PlayerManager.getInstance().postEvent(new MusicSetEvent());
            PlayerManager.getInstance().notifyQueueChanged();
        });
    }
}
