/*
 * Removes one track from disk and then its row from the external audio media store, reporting
 * success so a batch run can count deletions.
 */
package app.core.music.model.file;

import android.content.Context;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.io.File;

import app.core.operation.item.OperationItem;

/** Deletes the file of a track, and its media store entry. */
public class MusicDeleteTask extends OperationItem {
    private final Music music;

    public MusicDeleteTask(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean execute(Context context) {
        File file = new File(music.getPath());
        // A failed delete only counts as a failure while the file still exists, so a file already
        // gone still has its media store row removed.
        if (!file.delete() && file.exists()) return false;
        // Rows are matched by the DATA column equal to the track's path, so every row pointing at
        // that file goes.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{music.getPath()});
        return true;
    }
}
