/*
 * Writes a playlist's track order on a background thread and drops writes that a newer call has
 * overtaken. Each call takes a ticket from latest, and its task writes only if that ticket is
 * still the newest when it runs. Example: three quick calls take tickets 1, 2 and 3; tasks 1 and 2
 * find latest at 3 and skip, so only the last order is stored.
 */
package app.base.music.data.db;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

/** Saves the track order of a playlist off the main thread; only the latest order is written. */
public class PlaylistStore {
    private final AtomicInteger latest = new AtomicInteger();

    public void savePlaylist(final ArrayList<Music> musics, final int setId) {
        final int request = latest.incrementAndGet();
        BackgroundExecutor.execute(() -> {
            // The lock keeps one task's check and write together, so two writes never overlap.
            synchronized (latest) {
                if (request == latest.get()) MusicDatabase.getInstance().savePlaylistOrder(setId, musics);
            }
        });
    }
}
