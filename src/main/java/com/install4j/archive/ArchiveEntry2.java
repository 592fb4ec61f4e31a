/*
 * Holds an archive path and Unix-style mode bits. Equality, ordering and hashing all use the path
 * alone, so two entries with the same path count as one in sorted or hashed sets. The remaining
 * methods edit the path in place, and normalizeDirectoryName is a no-op hook that subclasses
 * override.
 */
package com.install4j.archive;

import org.jetbrains.annotations.NotNull;

public class ArchiveEntry2 implements Cloneable, Comparable
{
    protected String path;
    private int mode;

    public ArchiveEntry2(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public ArchiveEntry2(ArchiveEntry2 src) {
        path = src.path;
        mode = src.mode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * "a/b/c.txt" gives "c.txt"; a path without a slash is returned whole, and a path ending in a
     * slash gives "".
     */
    public String getBaseName() {
        final int pos = path.lastIndexOf('/');
        return pos == -1 ? path : path.substring(pos + 1);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            System.err.println(e.getMessage());
            return null;
        }
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return getPath().compareTo(((ArchiveEntry2) o).getPath());
    }

    @Override
    public boolean equals(Object obj) {
        return getPath().equals(((ArchiveEntry2) obj).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public String toString() {
        // Mode 0755 prints as "path [0755]".
        return path + " [0" + Integer.toOctalString(mode) + "]";
    }

    /**
     * Removes every trailing slash, so "dir//" becomes "dir".
     */
    public void removeTrailingSlashes() {
        while (path.endsWith("/")) {
            path = path.substring(0, path.length()-1);
        }
    }

    public void normalizeDirectoryName() {
    }

    public void removeLeadingSlash() {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
    }

}
