/*
 * Reads and sets the music stream's volume through one lazily created AudioManager wrapper; the
 * first getInstance call needs PlayerManager's context to be available.
 */
package com.prisario.music.model.player.module;

import android.content.Context;
import android.media.AudioManager;

/** The system volume of the music stream. */
public class VolumeController {

    private static VolumeController instance;
    private final AudioManager audioManager;

    private VolumeController() {
        audioManager = (AudioManager) PlayerManager.context().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeController getInstance() {
        if (instance == null) instance = new VolumeController();
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Flags 0 changes the level without showing the system volume panel or playing a sound;
        // volume is in steps from 0 to getMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
