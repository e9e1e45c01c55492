/*
 * Turns TempoHelper's static speed and pitch into two forms: bar fractions for the play screen
 * through getPlaybackParams, and platform PlaybackParams set on a MediaPlayer through apply.
 * PlayerManager calls apply after every start and every tempo change, because each track gets a
 * MediaPlayer created without these settings.
 */
package com.prisario.music.model.player.module;

import android.media.MediaPlayer;
import android.os.Build;

/** Applies the tempo (speed and pitch) to a MediaPlayer and reports it to the play screen. */
public class PlaybackUtil {

    /** Speed and pitch as bar fractions 0..1, 0.5 being normal. */
    public static class PlaybackParams {
        private final float speed;
        private final float pitch;

        public PlaybackParams(float speed, float pitch) {
            this.speed = speed;
            this.pitch = pitch;
        }

        public float getSpeed() {
            return speed;
        }

        public float getPitch() {
            return pitch;
        }
    }

    public static PlaybackParams getPlaybackParams() {
        // Reads the static values at call time, so the result is a snapshot that does not follow
        // later changes.
        return new PlaybackParams(TempoHelper.toFraction(TempoHelper.speed), TempoHelper.toFraction(TempoHelper.pitch));
    }

    /** Sets the tempo on a started player; API 23 and up only. Settings the player rejects are ignored. */
    static void apply(MediaPlayer player) {
        // MediaPlayer.setPlaybackParams exists from API 23; on older devices the tempo has no
        // effect.
        if (Build.VERSION.SDK_INT < 23) return;
        try {
            player.setPlaybackParams(new android.media.PlaybackParams()
                    .setSpeed(TempoHelper.speed).setPitch(TempoHelper.pitch));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // the player's engine does not support these values
        }
    }
}
