package app.core.music.module.equalizer;

import app.common.music.model.effect.EffectManager;

/** Entry to the equalizer on the player's session (kept by EffectManager). */
public class EqualizerManager {
    private static final EqualizerManager INSTANCE = new EqualizerManager();

    public static EqualizerManager getInstance() {
        return INSTANCE;
    }

    public EffectManager getEqualizer() {
        return EffectManager.getInstance();
    }
}
