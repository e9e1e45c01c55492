/*
 * Shows the tracks of the passed set with tick boxes and runs an action on the ticked ones.
 * initViews wires the toolbar's select-all box, the adapter and the four action buttons. load then
 * reads the tracks on the background executor and, on first creation, ticks the track passed in
 * the intent. The adapter reports each change of the selection through onSelectionChanged, which
 * keeps the title and the select-all box in step. Subclasses change what is listed through
 * queryMusics and what the buttons do through onAction.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.ToastUtil;

import app.core.music.adapter.MusicSelectAdapter;
import app.core.music.adapter.SelectionListener;
import app.core.music.dialog.action.MusicActionDialog;
import app.dialog.MusicSetActionDialog;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.util.List;

/**
 * Edit mode of a track list: tick tracks of the set (the long-pressed one starts ticked), then
 * play them, queue them, add them to a playlist, or delete them (remove them from a playlist or
 * a history list).
 */
public class ActivityEdit extends BaseActivity implements SelectionListener, View.OnClickListener {
    protected MusicSet musicSet;
    protected MusicSelectAdapter adapter;
    private Toolbar toolbar;
    private View selectAllView;
    private EmptyStateHelper emptyView;

    public static void start(Context context, MusicSet set, Music music) {
        context.startActivity(new Intent(context, ActivityEdit.class).putExtra("set", set).putExtra("music", music));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra("set");
        toolbar = initToolbar(view);
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // The select-all box sits at the right end of the toolbar, vertically centred.
        toolbar.addView(selectAll, lp);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicSelectAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setMessage(getString(R.string.music_empty));
        // On sets whose tracks are only removed, the delete button is relabelled to match.
        if (isRemoval()) ((TextView) view.findViewById(R.id.edit_delete)).setText(R.string.remove);
        for (int id : new int[]{R.id.edit_play, R.id.edit_enqueue, R.id.edit_add_to, R.id.edit_delete}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Sets the title for zero ticked tracks before any tracks are loaded.
        onSelectionChanged(0);
        // The pressed track is ticked only on first creation; after recreation no track is ticked.
        load(savedInstanceState == null ? (Music) getIntent().getParcelableExtra("music") : null);
    }

    /** Tracks of a playlist (or the favourites) and of the history lists are removed, not deleted. */
    private boolean isRemoval() {
        return musicSet.getId() > 0 || musicSet.getId() == -2 || musicSet.getId() == -11;
    }

    /**
     * Runs on the background executor; ActivityMusicSelect overrides it to list a different set.
     */
    protected List<Music> queryMusics() {
        return MusicDatabase.getInstance().getMusics(musicSet);
    }

    private void load(final Music pressed) {
        BackgroundExecutor.execute(this::queryMusics, musics -> {
            adapter.setMusics(musics);
            // Ticking comes after setMusics, so the pressed track is looked up in the new list.
            if (pressed != null) adapter.select(pressed);
            if (musics.isEmpty()) {
                emptyView.showEmpty();
            } else {
                emptyView.hideEmpty();
            }
        });
    }

    /** Tracks were deleted or removed (or the queue changed): the list is read again. */
    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        load(null);
    }

    @Override
    public void onSelectionChanged(int count) {
        // The box shows as selected only when every row is ticked and there is at least one row,
        // so an empty list leaves it off.
        selectAllView.setSelected(count > 0 && count == adapter.getItemCount());
        // One ticked track uses the singular string; any other count (0, 2, and so on) uses the
        // plural.
        toolbar.setTitle(getString(count == 1 ? R.string.select_music : R.string.select_musics, count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_selectall) {
            // Ignored on an empty list; otherwise the box flips and every row follows its new
            // state.
            if (adapter.getItemCount() == 0) return;
            v.setSelected(!v.isSelected());
            adapter.selectAll(v.isSelected());
            return;
        }
        List<Music> selected = adapter.getSelectedMusics();
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        onAction(v.getId(), selected);
    }

    protected void onAction(int id, List<Music> selected) {
        if (id == R.id.edit_play) {
            // Plays the ticked tracks starting with the first one, then closes the editor.
            PlayerManager.getInstance().playMusic(musicSet, selected, selected.get(0), 2);
            finish();
        } else if (id == R.id.edit_enqueue) {
            PlayerManager.getInstance().addToQueue(selected);
            ToastUtil.show(this, R.string.succeed);
        } else if (id == R.id.edit_add_to) {
            // The picker gets the list through startWithMusics, which holds it in memory.
            ActivityPlaylistSelect.startWithMusics(this, selected);
        } else {
            MusicActionDialog action = new MusicActionDialog();
            action.setMusics(selected);
            action.setMusicSet(musicSet);
            // The dialog mode follows isRemoval, and the action object carries the tracks and the
            // set they come from.
            MusicSetActionDialog.newInstance(isRemoval() ? 2 : 1, action).show(getSupportFragmentManager(), null);
        }
    }
}
