/*
 * Listens to the accelerometer while the shake setting is on and calls PlayerManager.next when the
 * acceleration magnitude passes a threshold derived from the sensitivity level. The singleton
 * reads both settings on creation, which PlayerManager's constructor triggers; later changes
 * arrive through the setters.
 */
package com.prisario.music.model.player.module;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.core.music.util.AppSettings;

/** Plays the next track when the phone is shaken, if that setting is on. */
public class ShakeManager implements SensorEventListener {

    private static ShakeManager instance;
    /**
     * Starts false, so the constructor's first call registers the listener when the setting is on.
     */
    private boolean enabled;
    /** Acceleration, in g, that counts as a shake. */
    private float threshold;
    private long lastShake;

    private ShakeManager() {
        setSensitivity(AppSettings.getInstance().getShakeLevel());
        setChangeMusicOnShake(AppSettings.getInstance().getBoolean("shake_change_music", false));
    }

    public static synchronized ShakeManager getInstance() {
        if (instance == null) instance = new ShakeManager();
        return instance;
    }

    public void setChangeMusicOnShake(boolean enabled) {
        // Returning early on an unchanged value keeps each registration paired with one
        // unregistration.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        SensorManager manager = (SensorManager) PlayerManager.context().getSystemService(Context.SENSOR_SERVICE);
        if (enabled) {
            manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else {
            manager.unregisterListener(this);
        }
    }

    /** level 0..1 from the shake level setting; 1 reacts to the lightest shake (1.2 g), 0 needs 2.7 g. */
    public void setSensitivity(float level) {
        // Example: level 0.5 gives 2.7 - 0.75 = 1.95 g.
        threshold = 2.7f - 1.5f * level;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude over earth gravity; a phone lying still reads about 1 g, below the lowest
        // threshold of 1.2.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // one track per shake: readings within a second of the last shake are ignored
        if (g > threshold && now - lastShake > 1000) {
            lastShake = now;
            PlayerManager.getInstance().next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
