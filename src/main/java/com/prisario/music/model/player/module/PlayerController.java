/*
 * Singleton for playing a track when the caller holds only its set: the set's tracks are read from
 * the database off the main thread, then the callback hands them to PlayerManager, which makes
 * them the queue and starts the chosen track.
 */
package com.prisario.music.model.player.module;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

/** Plays a track within its set when only the set is known: the set's tracks are loaded first. */
public class PlayerController {

    private static PlayerController instance;

    public static synchronized PlayerController getInstance() {
        if (instance == null) instance = new PlayerController();
        return instance;
    }

    public void play(MusicSet set, Music music) {
        BackgroundExecutor.execute(() -> MusicDatabase.getInstance().getMusics(set),
                musics -> PlayerManager.getInstance().playMusic(set, musics, music, 2));
    }
}
