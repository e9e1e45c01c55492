/*
 * Runs as a started, unbound service that turns incoming intent actions into PlayerManager calls
 * and, while the lock-screen setting is on, opens LockActivity whenever the screen turns off. It
 * hands itself to PlayerServiceManager in onCreate and clears that in onDestroy. The receiver is
 * only added or removed inside refresh, so refresh has to be called again after the setting
 * changes.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerServiceManager;

import app.core.music.model.player.mode.PlayModeIcons;
import app.core.music.util.AppSettings;
import app.music.core.util.ActionIntents;
import app.widget.binder.WidgetUtils;
import app.widget.provider.BaseWidgetProvider;

/**
 * Keeps the player going outside the screens: runs the actions sent by the widgets (see
 * ActionIntents) and shows LockActivity when the screen goes off while the lock-screen setting is on.
 */
public class MusicPlayService extends Service {

    private BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        PlayerServiceManager.getInstance().setService(this);
        refresh();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and an intent without an action does
        // nothing.
        if (intent != null && intent.getAction() != null) {
            handleAction(intent);
        }
        // Asks the system to recreate the service after it is killed, without redelivering the
        // last intent.
        return START_STICKY;
    }

    private void handleAction(Intent intent) {
        PlayerManager player = PlayerManager.getInstance();
        switch (intent.getAction()) {
            case ActionIntents.ACTION_PLAY_PAUSE:
                player.playPause();
                break;
            case ActionIntents.ACTION_PREVIOUS:
                player.previous();
                break;
            case ActionIntents.ACTION_NEXT:
                player.next();
                break;
            case ActionIntents.ACTION_MODE_RANDOM:
                player.setPlayMode(PlayModeIcons.nextRandomMode());
                break;
            case ActionIntents.ACTION_MODE_LOOP:
                player.setPlayMode(PlayModeIcons.nextLoopMode());
                break;
            case ActionIntents.ACTION_FAVOURITE:
                // Skipped on an empty queue so getCurrentMusic is never asked for a track that
                // isn't there.
                if (player.getMusicCount() > 0) player.toggleFavorite(player.getCurrentMusic());
                break;
            case ActionIntents.ACTION_WIDGET_SKIN:
                // EXTRA_DATA defaults to 0 when absent; all widgets are then redrawn with the new
                // skin.
                WidgetUtils.cycleSkin(intent.getIntExtra(ActionIntents.EXTRA_DATA, 0));
                BaseWidgetProvider.updateAll(this);
                break;
            case ActionIntents.ACTION_PLAY_INDEX:
                // The row position sent by WidgetMusicService's fill-in intent; 0 when missing.
                player.play(null, intent.getIntExtra(ActionIntents.EXTRA_DATA, 0));
                break;
        }
    }

    /** Registers the screen-off receiver while the lock-screen setting is on, and drops it otherwise. */
    public void refresh() {
        boolean enabled = AppSettings.getInstance().isLockScreenEnabled();
        // Repeated calls with an unchanged setting do nothing, so at most one receiver is
        // registered at a time.
        if (enabled && screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LockActivity.start(context);
                }
            };
            // SCREEN_OFF is only delivered to receivers registered at runtime, which is why this
            // one is registered in code.
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } else if (!enabled && screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver if the setting left one registered, so it does not outlive the
        // service.
        if (screenOffReceiver != null) unregisterReceiver(screenOffReceiver);
        PlayerServiceManager.getInstance().setService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
