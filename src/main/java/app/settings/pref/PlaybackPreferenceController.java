/*
 * Connects the playback settings rows to their managers. Four toggles forward their new state, or
 * a service refresh, from onPreferenceChanged. The shake-level row opens ShakeLevelDialog, and its
 * summary is recomputed at construction and on each ShakeLevelChangedEvent. The quality-logo row
 * and its divider are hidden.
 */
package app.settings.pref;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerServiceManager;
import com.prisario.music.model.player.module.QualityLogoManager;
import com.prisario.music.model.player.module.ShakeManager;
import com.prisario.music.view.PreferenceItemView;

import app.dialog.ShakeLevelDialog;
import app.core.music.util.AppSettings;

import free.download.mp3.audio.music.R;

public class PlaybackPreferenceController extends PreferenceController implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {

    /**
     * Kept so the summary can be rewritten when the level changes.
     */
    private PreferenceItemView shakeLevelView;

    public PlaybackPreferenceController(BaseActivity activity) {
        super(activity);

        ((PreferenceItemView) activity.findViewById(R.id.preference_volume_fade)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_gapless_playback)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_lock_screen)).setOnPreferenceChangedListener(this);

        activity.findViewById(R.id.preference_quality_logo).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_quality_logo_divider).setVisibility(View.GONE);
        shakeLevelView = activity.findViewById(R.id.preference_shake_level);
        shakeLevelView.setOnClickListener(this);
        updateShakeLevelSummary();
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean newState) {
        // Each id maps to one setter. The lock-screen row ignores newState and only asks the
        // service manager to refresh.
        if (item.getId() == R.id.preference_volume_fade) {
            PlayerManager.getInstance().setVolumeFadeEnabled(newState);
        } else if (item.getId() == R.id.preference_gapless_playback) {
            PlayerManager.getInstance().setGaplessPlaybackEnabled(newState);
        } else if (item.getId() == R.id.preference_shake_change_music) {
            ShakeManager.getInstance().setChangeMusicOnShake(newState);
        } else if (item.getId() == R.id.preference_lock_screen) {
            PlayerServiceManager.getInstance().refresh(); // the service shows or drops the lock screen
        } else if (item.getId() == R.id.preference_quality_logo) {
            QualityLogoManager.setQualityLogoVisible(newState);
        }
    }

    @Override
    public void onEvent(Object event) {
        // Base handling runs first, though the base onEvent does nothing.
        super.onEvent(event);
        if (event instanceof ShakeLevelDialog.ShakeLevelChangedEvent) {
            updateShakeLevelSummary();
        }
    }

    /**
     * Shows 1 + 15 × the stored level, cut to an int, so level 0 gives 1 and level 1 gives 16. Any
     * fraction is dropped by the cast.
     */
    public void updateShakeLevelSummary() {
        shakeLevelView.setSummaryOn(String.valueOf((int) (1 + 15
                * AppSettings.getInstance().getShakeLevel())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_shake_level) {
            // The summary isn't updated here. It changes only when onEvent sees a
            // ShakeLevelChangedEvent.
            ShakeLevelDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
