/*
 * Drives the preference_use_ten_bands row. Where EqualizerSupport.isSupported(1) holds, the row's
 * default follows whether the current preset index is 1, and any change re-applies the equalizer.
 * Otherwise the row and its divider are hidden.
 */
package app.settings.pref;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.core.music.module.equalizer.EqualizerManager;
import app.core.music.module.equalizer.support.EqualizerSupport;

import free.download.mp3.audio.music.R;

public class EqualizerPreferenceController extends PreferenceController implements PreferenceItemView.OnPreferenceChangedListener {

    public EqualizerPreferenceController(BaseActivity activity) {
        super(activity);
        PreferenceItemView tenBandsView = activity.findViewById(R.id.preference_use_ten_bands);
        if (EqualizerSupport.isSupported(1)) {
            tenBandsView.setDefaultValue(EqualizerManager.getInstance().getEqualizer().getCurrentPreset().getIndex() == 1);
            tenBandsView.setOnPreferenceChangedListener(this);
        } else {
            // A hidden row never gets the change listener.
            tenBandsView.setVisibility(View.GONE);
            activity.findViewById(R.id.preference_use_ten_bands_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean newState) {
        if (item.getId() == R.id.preference_use_ten_bands) {
            // newState isn't used here; apply() re-applies whatever the equalizer currently holds.
            EqualizerManager.getInstance().getEqualizer().apply();
        }
    }
}
