/*
 * Reports whether the device lists an audio effect of a given type, by scanning
 * AudioEffect.queryEffects.
 */
package app.core.music.module.equalizer.support;

import android.media.audiofx.AudioEffect;

import java.util.UUID;

/** Tells which audio effects this device offers. */
public class EqualizerSupport {
    public static final int EQUALIZER = 1;
    public static final int BASS_BOOST = 2;

    public static boolean isSupported(int type) {
        // Any type other than BASS_BOOST, including unknown values, checks for the equalizer.
        UUID uuid = type == BASS_BOOST ? AudioEffect.EFFECT_TYPE_BASS_BOOST : AudioEffect.EFFECT_TYPE_EQUALIZER;
        try {
            for (AudioEffect.Descriptor d : AudioEffect.queryEffects()) {
                // Effects are matched by their type UUID, not by implementation.
                if (uuid.equals(d.type)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // no effect service
        }
        return false;
    }
}
