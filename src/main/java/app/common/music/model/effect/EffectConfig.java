/*
 * Whether the device supports bass boost, worked out once when the class is loaded.
 */
package app.common.music.model.effect;

import app.core.music.module.equalizer.support.EqualizerSupport;

public class EffectConfig {
    public static final boolean SUPPORT_BOOST = EqualizerSupport.isSupported(EqualizerSupport.BASS_BOOST);
}
