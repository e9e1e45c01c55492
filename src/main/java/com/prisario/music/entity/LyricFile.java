/*
 * Holds an immutable file or folder entry. Equality and hash use only the path, so entries with
 * the same path are equal whatever their name, depth or flags. The File constructor takes path,
 * name and directory state from the file and always sets sdCard to false.
 */
package com.prisario.music.entity;

import java.io.File;

/**
 * A file or folder entry: a lyric file to choose, or a folder in the scan-folder browser.
 * Depth 0 is the browser root, depth 1 a storage volume.
 */
public class LyricFile {
    private final String path;
    private final String name;
    private final int depth;
    private final boolean directory;
    private final boolean sdCard;

    public LyricFile(String path, String name, int depth, boolean directory, boolean sdCard) {
        this.path = path;
        this.name = name;
        this.depth = depth;
        this.directory = directory;
        this.sdCard = sdCard;
    }

    public LyricFile(File file, int depth) {
        // java.io.File reports a path that does not exist as not a directory.
        this(file.getAbsolutePath(), file.getName(), depth, file.isDirectory(), false);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSdCard() {
        return sdCard;
    }

    @Override
    public boolean equals(Object o) {
        // The same path at two depths counts as one entry, so a set holds it only once.
        return o instanceof LyricFile && path.equals(((LyricFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
