/*
 * Converts between the dialog's bar fractions and real speed and pitch with a fixed 0.5 offset,
 * and packs the current values into a TempoState. The static speed and pitch fields hold the real
 * values that every TempoState reads when it is built; getState reports both as changed.
 */
package com.prisario.music.model.player.module;

import java.util.Locale;

/**
 * Speed and pitch of playback. The tempo dialog works with bar fractions 0..1, where 0.5 is the
 * normal 1.0; the player works with the real values 0.5..1.5.
 */
public class TempoHelper {

    /**
     * Real values, not fractions; at the default 1 a TempoState reports 0.5.
     */
    static float speed = 1f;
    static float pitch = 1f;

    /** The current speed and pitch as bar fractions, and which of them changed. */
    public static class TempoState extends PlaybackUtil.PlaybackParams {
        private final boolean speedChanged;
        private final boolean pitchChanged;

        TempoState(boolean speedChanged, boolean pitchChanged) {
            // The shared fields are read at construction, so a later change to speed or pitch does
            // not alter an existing state.
            super(toFraction(speed), toFraction(pitch));
            this.speedChanged = speedChanged;
            this.pitchChanged = pitchChanged;
        }

        public boolean isSpeedChanged() {
            return speedChanged;
        }

        public boolean isPitchChanged() {
            return pitchChanged;
        }
    }

    public static TempoState getState() {
        return new TempoState(true, true);
    }

    public static float toSpeed(float fraction) {
        return 0.5f + fraction;
    }

    public static float toPitch(float fraction) {
        return 0.5f + fraction;
    }

    static float toFraction(float value) {
        return value - 0.5f;
    }

    /**
     * Locale.US keeps the dot as decimal separator on every device; e.g. fraction 0.75 formats as
     * "1.25".
     */
    public static String formatSpeed(float fraction) {
        return String.format(Locale.US, "%.2f", toSpeed(fraction));
    }

    public static String formatPitch(float fraction) {
        return String.format(Locale.US, "%.2f", toPitch(fraction));
    }
}
