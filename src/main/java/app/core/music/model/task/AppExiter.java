/*
 * Stops playback and finishes every activity the player tracks, in one call.
 */
package app.core.music.model.task;

import android.app.Activity;

import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.model.player.module.PlayerManager;

/** Quits: playback stops and every open screen closes. */
public class AppExiter {

    public void exit() {
        PlayerManager player = PlayerManager.getInstance();
        if (player.isPlaying()) {
            // playPause toggles, so it is called only while playing; when paused it would start
            // playback instead.
            player.playPause();
        }
        // Each holder is cast to Activity, so every registered holder has to be an Activity.
        for (ActivityHolder holder : player.<ActivityHolder>getActivities()) {
            ((Activity) holder).finish();
        }
    }
}
