/*
 * Represents a symbolic link as a file node whose data fork is the UTF-8 encoding of the target
 * path, giving fixed type, creator and permission values to FileNode.
 */
package com.install4j.a.c.a.catalog;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A symbolic link: a file of type "slnk" and creator "rhap" whose data fork holds the link target.
 */
public class BytesFileNode extends FileNode {
    private static final int SYMLINK_TYPE = 0x736c6e6b;
    private static final int SYMLINK_CREATOR = 0x72686170;

    /**
     * Encoded once in the constructor; getSize and writeTo both use this array, so the size
     * reported always matches the bytes written, with no terminator.
     */
    private final byte[] contents;

    public BytesFileNode(FolderNode parent, int entryId, String name, long timestamp, String linkTarget) {
        super(parent, entryId, name, timestamp, 0777);
        this.contents = linkTarget.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected int getFileTypeBits() {
        return 0120000;
    }

    @Override
    protected int getFileType() {
        return SYMLINK_TYPE;
    }

    @Override
    protected int getFileCreator() {
        return SYMLINK_CREATOR;
    }

    @Override
    public long getSize() {
        // Counts bytes, not characters: a target of "é" gives 2.
        return contents.length;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.write(contents);
    }
}
