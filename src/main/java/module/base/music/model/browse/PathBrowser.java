/*
 * Holds a stack of entered folders whose top is the current one. After every move it reloads the
 * current folder's children from a PathSource. The root entry at depth 0 lists the volumes, and
 * deeper entries list folder contents.
 */
package module.base.music.model.browse;

import android.content.Context;

import com.lb.library.storage.StorageChangedListener;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks down from the storage volumes (depth 1) below a root (depth 0) through folders, keeping
 * the entered folders so Back goes up again.
 */
public class PathBrowser {
    private final Context context;
    private final PathSource source;
    private final List<LyricFile> entered = new ArrayList<>();
    private List<LyricFile> children;
    /**
     * Set by the last enter and reused when back or refresh reloads a level.
     */
    private boolean withFiles;

    public PathBrowser(Context context, PathSource source) {
        this.context = context;
        this.source = source;
        entered.add(new LyricFile("/", "", 0, true, false));
        load();
    }

    private void load() {
        LyricFile current = getCurrentFile();
        children = current.getDepth() == 0 ? source.getVolumes(context) : source.list(current, withFiles);
    }

    public LyricFile getCurrentFile() {
        return entered.get(entered.size() - 1);
    }

    public List<LyricFile> getChildren() {
        return children;
    }

    /** Opens a folder; withFiles also lists its files. Returns false for a file. */
    public boolean enter(LyricFile folder, boolean withFiles) {
        if (!folder.isDirectory()) return false;
        this.withFiles = withFiles;
        entered.add(folder);
        load();
        return true;
    }

    /** Goes up to the folder that holds the given one; false at the root. */
    public boolean backFrom(LyricFile folder) {
        int index = entered.indexOf(folder);
        // Both -1 (not entered) and 0 (the root) refuse. Otherwise the folder and everything above
        // it are removed: going back from Music in root, volume, Music leaves root, volume.
        if (index <= 0) return false;
        entered.subList(index, entered.size()).clear();
        load();
        return true;
    }

    /** Reloads after storage changed; folders no longer there are left. */
    public void refresh(StorageChangedListener listener) {
        int keep = 1;
        while (keep < entered.size() && new File(entered.get(keep).getPath()).isDirectory()) keep++;
        entered.subList(keep, entered.size()).clear();
        load();
    }
}
