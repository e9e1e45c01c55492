/*
 * Keeps a weak map from each lyric view to the track it was last bound to, and loads lyrics into a
 * view through LrcLoader, dropping any result for a track the view no longer shows. Every change
 * to a track's lyrics ends in setLrcPath. setLrcPath stores the new path on the track and on the
 * player's copy of it, saves it in the background, and rebinds every view showing an equal track
 * so the change appears at once.
 */
package app.model.lrc;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.model.player.module.PlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

/**
 * Binds lyrics to lyric views and changes a track's lyrics: choose a file, write text, clear.
 * Every change is saved with the track and shown again in the views bound to it.
 */
public class LrcWriter {
    /**
     * Weak keys let a view be collected without any unbind call. The value is the exact Music
     * object last bound, which isLrcRequestActive checks.
     */
    private static final Map<LyricView, Music> BOUND = new WeakHashMap<>();

    public static void bind(final LyricView view, Music music) {
        BOUND.put(view, music);
        LrcLoader.load(new LrcRequest(music), new LrcListener() {
            @Override
            public boolean isLrcRequestActive(LrcRequest request) {
                // This compares identity, not equals: once the view is bound to another Music
                // object, results for the older request are ignored even if both objects are the
                // same track.
                return BOUND.get(view) == request.getMusic();
            }

            @Override
            public void onLrcLoadStart(LrcRequest request) {
            }

            @Override
            public void onLrcLoaded(LrcRequest request, LyricInfo lyricInfo) {
                view.setLyricInfo(lyricInfo);
            }
        });
    }

    public static void bindLyric(LyricView view, Music music) {
        bind(view, music);
    }

    public static void bindCompactLyric(LyricView view, Music music) {
        bind(view, music);
    }

    /** Marks the track as having no lyrics, so no .lrc beside it is used either; done may be null. */
    public static void clear(Music music, Runnable done) {
        setLrcPath(music, "NONE");
        if (done != null) {
            done.run();
        }
    }

    /** Saves text the user wrote as the track's lyric file. */
    public static void write(Music music, String text) {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "lyrics");
        dir.mkdirs();
        // The file is named by track id, so writing again overwrites the same file. A failed write
        // returns before the path changes, so the earlier lyrics stay in place.
        File file = new File(dir, music.getId() + ".lrc");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return;
        }
        setLrcPath(music, file.getAbsolutePath());
    }

    public static void setLrcPath(final Music music, String path) {
        music.setLrcPath(path);
        Music current = PlayerManager.getInstance().getCurrentMusic();
        // The player may hold a different object that is equal to this track, so that object gets
        // the path too.
        if (music.equals(current)) {
            current.setLrcPath(path);
        }
        BackgroundExecutor.execute(() -> MusicDatabase.getInstance().updateMusic(music));
        // The loop works on a copy because bind puts into the same map while it runs. Each
        // matching view's own Music object is updated and bound again, so LrcLoader loads the new
        // path.
        for (Map.Entry<LyricView, Music> e : new ArrayList<>(BOUND.entrySet())) {
            if (music.equals(e.getValue())) {
                e.getValue().setLrcPath(path);
                bind(e.getKey(), e.getValue());
            }
        }
    }
}
