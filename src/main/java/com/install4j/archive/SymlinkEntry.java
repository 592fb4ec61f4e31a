/*
 * Archive entry for a symbolic link that carries the link target text along with its path and
 * mode.
 */
package com.install4j.archive;

public class SymlinkEntry extends ArchiveEntry2
{
    private final String linkTarget;

    public SymlinkEntry(String path, int mode, String linkTarget) {
        super(path, mode);
        this.linkTarget = linkTarget;
    }

    public String getLinkTarget() {
        return linkTarget;
    }
}
