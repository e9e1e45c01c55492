/*
 * Builds LyricFile entries for the PathBrowser. It gives one entry per storage volume, found from
 * the app's external files folders, and the visible, name-sorted children of a folder.
 */
package module.base.music.model.browse;

import android.content.Context;
import android.os.Environment;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import free.download.mp3.audio.music.R;

/** Lists the storage volumes and the contents of folders for a {@link PathBrowser}. */
public class PathSource {

    /** The mounted storage volumes, at depth 1. */
    public List<LyricFile> getVolumes(Context context) {
        List<LyricFile> volumes = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // An entry is null when its volume is not available.
            if (dir == null) continue;
            String path = dir.getPath();
            // Cuts off the app-specific part, so /storage/emulated/0/Android/data/... becomes the
            // volume root /storage/emulated/0.
            int end = path.indexOf("/Android/");
            boolean sdCard = Environment.isExternalStorageRemovable(dir);
            volumes.add(new LyricFile(end > 0 ? path.substring(0, end) : path,
                    context.getString(sdCard ? R.string.scan_music_sd_card : R.string.scan_music_internal), 1, true, sdCard));
        }
        return volumes;
    }

    /** The folders (and, when asked, files) in a folder, by name; hidden ones are left out. */
    public List<LyricFile> list(LyricFile folder, boolean withFiles) {
        List<LyricFile> children = new ArrayList<>();
        File[] files = new File(folder.getPath()).listFiles();
        // listFiles gives null when the path is not a readable folder, and the result is then
        // empty.
        if (files == null) return children;
        for (File file : files) {
            if (!file.getName().startsWith(".") && (withFiles || file.isDirectory())) {
                children.add(new LyricFile(file, folder.getDepth() + 1));
            }
        }
        // Sorts case-insensitively by name, with folders and files mixed.
        Collections.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return children;
    }
}
