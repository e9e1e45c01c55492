/*
 * A non-cancelable wait dialog that runs one library action on a background thread and then
 * updates the player. The targets and the action type travel in the fragment arguments, so they
 * survive recreation. createContentView starts the work only on first creation. The result
 * callback updates the queue, the track list and the set listeners, then dismisses the dialog.
 */
package app.core.music.dialog.action;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

import app.data.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the target of an action (tracks and/or a set); once confirmed (MusicSetActionDialog)
 * it shows a wait view while it does the action, then tells the screens. Actions: 1 delete tracks
 * (to the deleted songs), 2 remove tracks from the set, 3 delete the set (a playlist, or the
 * tracks of an album, artist, folder or genre), 4 clear the play queue.
 */
public class MusicActionDialog extends BaseDialog {

    public MusicActionDialog() {
        // An empty Bundle up front lets the setters write into the arguments before the dialog is
        // shown.
        setArguments(new Bundle());
        // Not cancelable, so the user cannot close the wait view while the action is still
        // running.
        setCancelable(false);
    }

    public void setMusic(Music music) {
        ArrayList<Music> musics = new ArrayList<>();
        musics.add(music);
        setMusics(musics);
    }

    public void setMusics(List<Music> musics) {
        // Stored as a copy, so later changes to the caller's list do not alter what is acted on.
        getArguments().putParcelableArrayList("musics", new ArrayList<>(musics));
    }

    public void setMusicSet(MusicSet set) {
        getArguments().putParcelable("set", set);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.addView(new ProgressBar(inflater.getContext()));
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.common_waiting);
        text.setPadding(pad, 0, 0, 0);
        view.addView(text);
        // Skipped on recreation after a configuration change, so the action does not run a second
        // time.
        if (savedInstanceState == null) run();
        return view;
    }

    private void run() {
        // A missing type reads as 0, which matches no branch below.
        final int type = getArguments().getInt("type");
        final MusicSet set = getArguments().getParcelable("set");
        final ArrayList<Music> musics = getArguments().getParcelableArrayList("musics");
        BackgroundExecutor.execute(() -> {
            MusicDatabase db = MusicDatabase.getInstance();
            // Types 2 and 3 choose a path by set id. With type 3, a set with id 5 goes through
            // deleteMusicSet, while a set with id 1 or below has its tracks fetched and moved to
            // the bin.
            if (type == 1) {
                db.moveToBin(musics);
            } else if (type == 2 && set.getId() > 0) {
                db.removeMusics(set, musics);
            } else if (type == 2) {
                db.forgetPlays(set, musics);
            } else if (type == 3 && set.getId() > 1) {
                db.deleteMusicSet(set);
            } else if (type == 3) {
                db.moveToBin(db.getMusics(set));
            }
            // Hands the tracks to the result callback; this is null when only a set was given.
            return musics;
        }, result -> {
            PlayerManager manager = PlayerManager.getInstance();
            // Type 4 does nothing on the background thread; the queue is cleared here instead.
            if (type == 4) {
                manager.clearQueue();
            } else {
                if (result != null) {
                    // removing from the favourites changed their flag: the queue takes the new copies
                    for (Music music : result) manager.updateMusic(music);
                }
                manager.postEvent(new MusicSetEvent());
                manager.refreshMusicList();
                manager.notifyQueueChanged();
            }
            // The dialog may have been detached while the work ran; state loss is allowed because
            // the result can arrive after the state has been saved.
            if (isAdded()) dismissAllowingStateLoss();
        });
    }
}
