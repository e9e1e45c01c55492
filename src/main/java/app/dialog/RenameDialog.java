/*
 * Collects a name in a single-line field and, on OK, either creates a playlist or renames the
 * given set, doing the database work off the main thread through BackgroundExecutor. The
 * background step writes through MusicDatabase and, for a rename, posts a MusicSetChangedEvent
 * holding the old and new state. The main-thread callback then posts MusicSetEvent and notifies
 * the queue. When a playlist was created inside ActivityPlaylistSelect, the callback also hands
 * the new set to addTo.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.ToastUtil;

import app.data.event.MusicSetChangedEvent;
import app.data.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

/**
 * Asks for a name: type 0 makes a new playlist, type 1 renames the given set. In the playlist
 * picker the new playlist is picked at once.
 */
public class RenameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Assigned in createContentView and read in onClick, so clicks rely on the content view having
     * been built.
     */
    private EditText editText;

    public static RenameDialog newInstance(int type) {
        // A null set makes OK create a playlist rather than rename.
        return newInstance(null, type);
    }

    public static RenameDialog newInstance(MusicSet set, int type) {
        RenameDialog dialog = new RenameDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        // The type is stored, but both the title and the create-or-rename choice are made by
        // whether "set" is null.
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit, container, false);
        MusicSet set = getArguments().getParcelable("set");
        ((TextView) view.findViewById(R.id.dialog_title)).setText(set == null ? R.string.scr_new_playlist : R.string.rename);
        editText = view.findViewById(R.id.dialog_edit);
        editText.setSingleLine();
        editText.setHint(R.string.scr_name_hint);
        // The old name is filled in only on first creation, so a recreated dialog keeps what the
        // user had typed instead of reverting.
        if (set != null && savedInstanceState == null) {
            editText.setText(set.getName());
            // Selecting all lets the first keystroke replace the old name.
            editText.selectAll();
        }
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // Trimming rejects whitespace-only input: "   " becomes empty, shows the toast, and
            // the early return keeps the dialog open.
            final String name = editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.scr_name_empty);
                return;
            }
            final MusicSet set = getArguments().getParcelable("set");
            // Copied into a final local because the callback runs after dismiss, and it uses the
            // activity seen at click time.
            final BaseActivity host = activity;
            BackgroundExecutor.execute(() -> {
                // On creation, the set returned by createPlaylist becomes the callback's result.
                if (set == null) return MusicDatabase.getInstance().createPlaylist(name);
                // The snapshot must be taken before renameMusicSet, which writes the new name into
                // set itself; the event then carries both the old and the new name.
                MusicSet before = new MusicSet(set.getId());
                before.setName(set.getName());
                MusicDatabase.getInstance().renameMusicSet(set, name);
                PlayerManager.getInstance().postEvent(new MusicSetChangedEvent(before, set));
                return set;
            }, result -> {
                // Runs on the main thread after either branch, so set lists reload and the queue
                // hears about the change.
                PlayerManager.getInstance().postEvent(new MusicSetEvent());
                PlayerManager.getInstance().notifyQueueChanged();
                // Only a new playlist, and only when the picker activity hosts this dialog.
                if (set == null && host instanceof ActivityPlaylistSelect) {
                    ((ActivityPlaylistSelect) host).addTo(result);
                }
            });
        }
        // Reached for Cancel and for a valid OK; an empty name returned earlier without
        // dismissing.
        dismiss();
    }
}
