package com.prisario.music.model.player.module;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model.data.MusicDatabase;

/** Test data: one-minute tracks in files/Music put in the library as a scan does; the player can open them. */
public final class Tracks {

    public static List<Music> scan(String... titles) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Music> list = new ArrayList<>();
        for (String title : titles) {
            File file = new File(dir, title + ".mp3");
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(title);
            m.setArtist("Artist " + title);
            m.setDuration(60000);
            list.add(m);
        }
        MusicDatabase.getInstance().addScannedMusics(list);
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    /** Scans the titles and plays the first one from the whole library. */
    public static List<Music> play(String... titles) throws IOException {
        List<Music> all = scan(titles);
        PlayerManager.getInstance().playMusic(new MusicSet(-1), all, all.get(0), 0);
        return all;
    }

    public static String current() {
        return PlayerManager.getInstance().getCurrentMusic().getTitle();
    }
}
