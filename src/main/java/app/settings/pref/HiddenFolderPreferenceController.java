/*
 * Listens to the preference_show_hidden_folders row and posts a HiddenFoldersEvent with the new
 * state through PlayerManager. Whoever receives that event decides what happens next.
 */
package app.settings.pref;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.PreferenceItemView;

import app.core.music.model.event.HiddenFoldersEvent;

import free.download.mp3.audio.music.R;

public class HiddenFolderPreferenceController extends PreferenceController implements PreferenceItemView.OnPreferenceChangedListener {

    public HiddenFolderPreferenceController(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean newState) {
        // The id check guards against this listener being attached to other rows.
        if (item.getId() == R.id.preference_show_hidden_folders) {
            PlayerManager.getInstance().postEvent(new HiddenFoldersEvent(newState));
        }
    }
}
