/*
 * Turns saved sound settings into Android Equalizer and BassBoost effects on the player's audio
 * session. Each setter writes its preference and, when asked, calls apply. apply rebuilds the
 * effects if the player's session id has changed, then pushes preset levels, boost strength and
 * on/off state to them. The effects and the session id live in the singleton and are dropped
 * together by release. Visualizer data takes a separate path: dispatchAudioData hands each buffer
 * to the registered listeners.
 */
package app.common.music.model.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import com.lb.library.AppContextHolder;
import com.prisario.music.model.player.module.PlayerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.music.model.effect.group.EffectGroup;
import app.core.music.module.equalizer.EqualizerManager;
import app.core.music.model.visualizer.AudioVisualizer;

/**
 * Sound effects on the player's audio session: the equalizer preset (in five- or ten-band mode),
 * effects on/off and bass boost, saved in preferences; also hands visualizer data to its listeners.
 * The second argument of the setters says whether to apply the change to the session now.
 */
public class EffectManager {

    public interface OnAudioDataListener {
        void onAudioData(byte[] data);
    }

    private static EffectManager instance;
    private final SharedPreferences prefs;
    /**
     * Copy-on-write, so dispatch walks a snapshot and listeners may add or remove themselves
     * during a callback.
     */
    private final List<OnAudioDataListener> listeners = new CopyOnWriteArrayList<>();
    private Equalizer equalizer;
    private BassBoost bassBoost;
    /**
     * The session the effects are bound to; -1 means none are bound.
     */
    private int session = -1;

    /**
     * Created on first use; synchronized so two threads cannot create two instances.
     */
    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    private EffectManager() {
        prefs = AppContextHolder.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
    }

    public boolean isEffectEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEffectEnabled(boolean enabled, boolean apply) {
        // SharedPreferences.apply updates the in-memory value at once, so the apply() below
        // already reads the new setting; the same holds for every setter here.
        prefs.edit().putBoolean("enabled", enabled).apply();
        if (apply) {
            apply();
        }
    }

    public boolean isBoostEnabled() {
        return prefs.getBoolean("boost", false);
    }

    public void setBoostEnabled(boolean enabled, boolean apply) {
        prefs.edit().putBoolean("boost", enabled).apply();
        if (apply) {
            apply();
        }
    }

    /** Bass boost strength, 0 to 1. */
    public float getBoostValue() {
        return prefs.getFloat("boost_value", 0f);
    }

    public void setBoostValue(float value, boolean apply) {
        prefs.edit().putFloat("boost_value", value).apply();
        if (apply) {
            apply();
        }
    }

    public EffectGroup getCurrentPreset() {
        // With fallback true, a stored id that is out of range gives the first preset, never NONE.
        return EffectGroup.create(prefs.getInt("group", EffectUtils.getDefaultId()), true);
    }

    public void setCurrentPreset(EffectGroup group, boolean apply) {
        prefs.edit().putInt("group", group.getId()).apply();
        if (apply) {
            apply();
        }
    }

    /** Sets the effects up on the player's current session (again when it changed) and applies the settings. */
    public void apply() {
        int id = PlayerManager.getInstance().getAudioSessionId();
        // A new session, or the first call, drops the old effects; a session id of 0 or below
        // leaves both null, so the settings below are skipped.
        if (id != session) {
            release();
            session = id;
            if (id > 0) {
                // Each effect is created on its own, so a device that refuses one still gets the
                // other.
                try {
                    equalizer = new Equalizer(0, id);
                } catch (RuntimeException e) {
                    equalizer = null;
                }
                try {
                    bassBoost = new BassBoost(0, id);
                } catch (RuntimeException e) {
                    bassBoost = null;
                }
            }
        }
        boolean enabled = isEffectEnabled();
        try {
            if (equalizer != null) {
                short[] range = equalizer.getBandLevelRange();
                int[] levels = getCurrentPreset().getLevels();
                boolean tenBands = new EqualizerManager.BandMode().getIndex() == 1;
                for (short b = 0; b < equalizer.getNumberOfBands(); b++) {
                    // getCenterFreq is in millihertz; divided by 1000 it is matched, in hertz, to
                    // the nearest preset band.
                    int band = nearestBand(equalizer.getCenterFreq(b) / 1000);
                    // with five bands each two neighbouring preset bands act as one, at their mean gain
                    int level = (tenBands ? levels[band] * 2 : levels[band & ~1] + levels[band | 1]) * 50;
                    // Clamped to the device's range, so a gain past either end is set to that end.
                    equalizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], level)));
                }
                equalizer.setEnabled(enabled);
            }
            if (bassBoost != null) {
                // Strength runs from 0 to 1000, so a stored 0.5 gives 500.
                bassBoost.setStrength((short) (getBoostValue() * 1000));
                // Boost runs only when both the main switch and the boost switch are on.
                bassBoost.setEnabled(enabled && isBoostEnabled());
            }
        } catch (RuntimeException e) {
            // the effect engine refused the change
        }
        // Called on every apply, whatever happened to the effects.
        AudioVisualizer.refresh();
    }

    /**
     * Compares frequency ratios on a log scale, so distance is measured in octaves rather than
     * hertz; ties keep the lower band. Example: 60 Hz is about 0.05 octave from 62 and nearly one
     * octave from 31, so it maps to index 1.
     */
    private static int nearestBand(int hz) {
        int best = 0;
        for (int i = 1; i < EffectGroup.FREQUENCIES.length; i++) {
            if (Math.abs(Math.log((double) EffectGroup.FREQUENCIES[i] / hz)) < Math.abs(Math.log((double) EffectGroup.FREQUENCIES[best] / hz))) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Frees both effects and forgets the session, so the next apply creates new ones.
     */
    private void release() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        session = -1;
    }

    public void addListener(OnAudioDataListener listener) {
        // A listener that is already registered is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnAudioDataListener listener) {
        listeners.remove(listener);
    }

    /** Passes visualizer data to every listener. */
    public void dispatchAudioData(byte[] data) {
        for (OnAudioDataListener l : listeners) {
            l.onAudioData(data);
        }
    }
}
