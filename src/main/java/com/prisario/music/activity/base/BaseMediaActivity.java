/*
 * Makes the hardware volume keys of every player screen change the music stream volume from
 * onCreate onward.
 */
package com.prisario.music.activity.base;

import android.media.AudioManager;
import android.os.Bundle;

/**
 * A screen of the player: the volume keys change the music volume.
 */
public abstract class BaseMediaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
