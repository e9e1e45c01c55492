/*
 * Shows a confirmation message for one of four actions on tracks or a set and, on OK, opens a
 * fresh MusicActionDialog that carries this dialog's whole bundle. newInstance starts from the
 * given action's arguments and adds "type". createContentView reads "set" and "musics" from that
 * bundle to fill in the message. onClick dismisses and, only for OK, passes every entry, type
 * included, on to the new action dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.core.music.dialog.action.MusicActionDialog;

import free.download.mp3.audio.music.R;

import java.util.List;

/**
 * Asks before an action of MusicActionDialog (its type: 1 delete tracks, 2 remove tracks from the
 * set, 3 delete the set, 4 clear the queue); OK starts the action.
 */
public class MusicSetActionDialog extends BaseDialog implements View.OnClickListener {

    public static AppDialog newInstance(int type, MusicActionDialog action) {
        MusicSetActionDialog dialog = new MusicSetActionDialog();
        // Copying the action's bundle keeps entries such as "set" and "musics" that
        // createContentView reads back; "type" is written on top of them.
        Bundle args = new Bundle(action.getArguments());
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        Bundle args = getArguments();
        int type = args.getInt("type");
        MusicSet set = args.getParcelable("set");
        List<Music> musics = args.getParcelableArrayList("musics");
        String message;
        // Types 1 and 2 need "musics" in the bundle and types 2 and 3 need "set", because their
        // sizes and names go into the message.
        if (type == 1) {
            message = getString(R.string.scr_confirm_delete_musics, musics.size());
        } else if (type == 2) {
            message = getString(R.string.scr_confirm_remove_musics, musics.size(), set.getName());
        } else if (type == 3) {
            // Ids above 1 are user playlists (1 is the favourites row in MusicDatabase), so they
            // get the playlist wording; every other set, favourites included, gets the generic set
            // wording.
            message = getString(set.getId() > 1 ? R.string.scr_confirm_delete_playlist : R.string.scr_confirm_delete_set, set.getName());
        } else {
            // Every type other than 1, 2 or 3 lands here, not only 4.
            message = getString(R.string.scr_confirm_clear_queue);
        }
        ((TextView) view.findViewById(R.id.dialog_title)).setText(type == 2 ? R.string.remove : type == 4 ? R.string.scr_clear_queue : R.string.delete);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on either button; only OK goes on to the action.
        dismiss();
        if (v.getId() == R.id.dialog_button_ok) {
            MusicActionDialog action = new MusicActionDialog();
            // The whole bundle, type included, goes to the new dialog, so it receives the same
            // tracks and set that were confirmed.
            action.getArguments().putAll(getArguments());
            action.show(getParentFragmentManager(), null);
        }
    }
}
