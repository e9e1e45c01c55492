/*
 * Gives callers the current band mode and a way to reapply equalizer settings. The real work is
 * delegated to EffectManager, and the band mode is read from the "use_ten_bands" setting each time
 * it is asked for.
 */
package app.core.music.module.equalizer;

import app.common.music.model.effect.EffectManager;
import app.core.music.util.AppSettings;

/**
 * Entry to the equalizer on the player's session (kept by EffectManager), in the band mode the
 * ten-band switch sets.
 */
public class EqualizerManager {
    private static final EqualizerManager INSTANCE = new EqualizerManager();

    public static EqualizerManager getInstance() {
        return INSTANCE;
    }

    public BandEqualizer getEqualizer() {
        // A new object on every call; nothing is cached between calls.
        return new BandEqualizer();
    }

    /** The band mode: index 0 five bands, 1 ten bands. */
    public static class BandMode {
        public int getIndex() {
            // Five bands (index 0) while the setting was never written.
            return AppSettings.getInstance().getBoolean("use_ten_bands", false) ? 1 : 0;
        }
    }

    public static class BandEqualizer {
        public BandMode getCurrentPreset() {
            return new BandMode();
        }

        /** Applies the current preset in the band mode to the equalizer on the player's session. */
        public void apply() {
            EffectManager.getInstance().apply();
        }
    }
}
