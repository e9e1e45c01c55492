/*
 * Keeps one timer state, a type plus an end time on the elapsedRealtime clock, and a main-thread
 * tick that reports the remaining time and finishes at zero. Every type change asks PlayerManager
 * to rebuild its gapless follower, since the player must not chain past the track end while the
 * timer waits for it. At the end, finish resets the type first and then pauses or exits, as the
 * sleep end-action setting says.
 */
package com.prisario.music.model.player.module;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import app.core.music.model.task.AppExiter;
import app.core.music.util.AppSettings;

/**
 * Stops playback (or exits, per the sleep end-action setting) after a time or at the end of the
 * current track. Listeners hear the type and the remaining time every second.
 */
public class SleepTimerManager {

    /** Counting down; the time is the remaining milliseconds. */
    public static final int TYPE_TIME = 0;
    /** Waiting for the current track to end. */
    public static final int TYPE_TRACK_END = 1;
    /** No timer. */
    public static final int TYPE_NONE = 2;

    public interface SleepListener {
        void updateSleepTimer(int type, long time);
    }

    private static SleepTimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SleepListener> listeners = new ArrayList<>();
    private int type = TYPE_NONE;
    /**
     * Milliseconds on elapsedRealtime, so wall-clock changes do not move the end.
     */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = getRemainingTime();
            if (left <= 0) {
                finish();
            } else {
                notifyListeners();
                // Ticks each second but fires the last one exactly at the end. Example: 2500 ms
                // left ticks after 1000, 1000 and then 500 ms.
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public static synchronized SleepTimerManager getInstance() {
        if (instance == null) instance = new SleepTimerManager();
        return instance;
    }

    public void addListener(SleepListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SleepListener listener) {
        listeners.remove(listener);
    }

    public int getType() {
        return type;
    }

    public long getRemainingTime() {
        // Other types report 0.
        return type == TYPE_TIME ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    /** Stops after millis. */
    public void start(long millis) {
        // A restart drops the pending tick so only one chain runs.
        handler.removeCallbacks(tick);
        type = TYPE_TIME;
        endTime = SystemClock.elapsedRealtime() + millis;
        // Leaving track-end mode for a countdown lets the player chain the next track again.
        PlayerManager.getInstance().prepareNext();
        // The first tick runs now, so listeners hear the new time at once; millis of zero or less
        // finish immediately.
        tick.run();
    }

    /** Stops when the current track ends. */
    public void startAtTrackEnd() {
        setType(TYPE_TRACK_END);
    }

    public void cancel() {
        setType(TYPE_NONE);
    }

    private void setType(int type) {
        // Stops any countdown; TYPE_TIME is entered only through start.
        handler.removeCallbacks(tick);
        this.type = type;
        PlayerManager.getInstance().prepareNext();
        notifyListeners();
    }

    /** Called by the player when a track ends; true when the timer was waiting for that and has acted. */
    boolean onTrackEnd() {
        if (type != TYPE_TRACK_END) return false;
        finish();
        return true;
    }

    private void finish() {
        // Resetting first lets the player chain a follower again and tells listeners the timer is
        // off before playback stops.
        setType(TYPE_NONE);
        // Action 0 pauses; any other value exits the app.
        if (AppSettings.getInstance().getSleepEndAction() == 0) {
            PlayerManager.getInstance().pause();
        } else {
            new AppExiter().exit();
        }
    }

    private void notifyListeners() {
        long left = getRemainingTime();
        // A copy lets a listener remove itself inside its callback.
        for (SleepListener listener : new ArrayList<>(listeners)) listener.updateSleepTimer(type, left);
    }
}
