/*
 * Controls the preference_show_desk_lrc row. Every onStart asks for a permission through
 * PermissionHelper and, if it is granted, sets DeskLrcManager's shown state to true. onResume
 * redraws the row.
 */
package app.settings.pref;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.desk.DeskLrcManager;
import com.prisario.music.view.PreferenceDeskLrcItemView;

import app.core.music.module.permission.PermissionCallback;
import app.core.music.module.permission.PermissionHelper;

import free.download.mp3.audio.music.R;

public class DeskLrcPreferenceController extends PreferenceController {

    private PreferenceDeskLrcItemView deskLrcView;

    public DeskLrcPreferenceController(BaseActivity activity) {
        super(activity);
        // Looked up once, so the activity layout must contain this view.
        deskLrcView = activity.findViewById(R.id.preference_show_desk_lrc);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A denied request changes nothing. The request is made again on each start.
        PermissionHelper.requestPermission(activity, 20, new PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    DeskLrcManager.getInstance().setShown(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the row on resume so it reflects any change made while the screen was away.
        deskLrcView.refresh();
    }
}
