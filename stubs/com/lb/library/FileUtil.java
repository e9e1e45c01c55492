// Stand-in for the maker's utility library com.lb.library (not available from any registry): file helpers.
package com.lb.library;

import java.io.File;

public class FileUtil {

    /** Deletes a file, or a folder with everything in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
