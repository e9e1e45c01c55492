/*
 * Singleton between the player and MusicPlayService: start launches the service through the app
 * context. service stays null until setService is called; while it is set, start does nothing and
 * refresh forwards to it.
 */
package com.prisario.music.model.player.module;

import android.content.Context;
import android.content.Intent;

import com.prisario.music.service.MusicPlayService;

/** Starts MusicPlayService and passes settings changes on to it while it runs. */
public class PlayerServiceManager {

    private static PlayerServiceManager instance;
    private MusicPlayService service;

    public static synchronized PlayerServiceManager getInstance() {
        if (instance == null) instance = new PlayerServiceManager();
        return instance;
    }

    /** Starts the service if it is not running; the system refuses while the app is in the background. */
    public void start() {
        // While service is null every call tries again, so a refused start is retried at the next
        // playback start.
        if (service != null) return;
        Context context = PlayerManager.context();
        try {
            context.startService(new Intent(context, MusicPlayService.class));
        } catch (IllegalStateException e) {
            // background start not allowed (API 26+); the next start from the foreground succeeds
        }
    }

    /** Re-reads the lock-screen setting. */
    public void refresh() {
        if (service != null) service.refresh();
    }

    /**
     * Passing null makes the next start launch the service again.
     */
    public void setService(MusicPlayService service) {
        this.service = service;
    }
}
