/*
 * Keeps at most one Visualizer attached to the player's current audio session and forwards its FFT
 * frames. State is static and shared: setEnabled stores the flag, and refresh rebuilds or drops
 * the visualizer. refresh has to run again whenever the player's session id changes.
 */
package app.core.music.model.visualizer;

import android.media.audiofx.Visualizer;

import com.prisario.music.model.player.module.PlayerManager;

import app.common.music.model.effect.EffectManager;

/**
 * Captures FFT data of the player's session with android.media.audiofx.Visualizer and hands it to
 * EffectManager's audio data listeners. Needs RECORD_AUDIO.
 */
public class AudioVisualizer {
    private static Visualizer visualizer;
    private static boolean enabled;
    /**
     * Session the live visualizer was built for; -1 until the first one is made.
     */
    private static int session = -1;

    public static void setEnabled(boolean enabled) {
        AudioVisualizer.enabled = enabled;
        refresh();
    }

    /** Follows the enabled state and the player's current session. */
    public static void refresh() {
        int id = PlayerManager.getInstance().getAudioSessionId();
        // A live visualizer is released when disabled or when the session moved, so a new one can
        // attach below.
        if (visualizer != null && (!enabled || id != session)) {
            visualizer.release();
            visualizer = null;
        }
        // Nothing is built while disabled, while one already follows this session, or while the
        // player has no valid session id (0 or less).
        if (!enabled || visualizer != null || id <= 0) {
            return;
        }
        try {
            visualizer = new Visualizer(id);
            session = id;
            visualizer.setCaptureSize(512);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    EffectManager.getInstance().dispatchAudioData(fft);
                }
            }, Visualizer.getMaxCaptureRate(), false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // A failure leaves no visualizer, so the next refresh tries again.
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = null;
        }
    }
}
