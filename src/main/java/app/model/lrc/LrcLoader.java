/*
 * Loads lyrics for a track. load tells the listener it started, reads the file on
 * BackgroundExecutor and, on the main thread, delivers the parsed LyricInfo only while the request
 * is still active. loadSync does the lookup and returns LyricInfo.none() whenever no readable
 * lyric file is found.
 */
package app.model.lrc;

import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.model.data.BackgroundExecutor;

/**
 * Finds a track's lyrics: the file at its lrc path (a path starting with "NONE" means cleared), else
 * an .lrc file of the same name beside the audio file.
 */
public class LrcLoader {

    public static void load(final LrcRequest request, final LrcListener listener) {
        listener.onLrcLoadStart(request);
        // A result whose request is no longer active is dropped.
        BackgroundExecutor.execute(() -> loadSync(request.getMusic()), info -> {
            if (listener.isLrcRequestActive(request)) {
                listener.onLrcLoaded(request, info);
            }
        });
    }

    public static LyricInfo loadSync(Music music) {
        if (music == null) {
            return LyricInfo.none();
        }
        String path = music.getLrcPath();
        if (path != null && path.startsWith("NONE")) {
            return LyricInfo.none();
        }
        File file = path == null || path.isEmpty() ? null : new File(path);
        // The sibling file is tried when the stored path is missing, empty or not a file.
        if ((file == null || !file.isFile()) && music.getPath() != null) {
            String audio = music.getPath();
            int dot = audio.lastIndexOf('.');
            // The extension is cut only when the last dot comes after the last slash: /m/song.mp3
            // becomes /m/song.lrc, while /a.b/song becomes /a.b/song.lrc.
            file = new File((dot > audio.lastIndexOf('/') ? audio.substring(0, dot) : audio) + ".lrc");
        }
        if (file == null || !file.isFile()) {
            return LyricInfo.none();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at end of stream; a non-empty buffer never yields 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return LyricInfo.parse(out.toString("UTF-8"), file.getPath());
        } catch (Exception e) {
            return LyricInfo.none();
        }
    }
}
