package com.install4j.a.c.a.catalog;

import com.install4j.a.c.hfsplus.HfsBTreeHeader;
import com.install4j.a.c.hfsplus.HfsSpecialFile;
import com.install4j.image.hfs.HfsUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A folder or file in the catalog, keyed by its parent folder and its name.
 */
public abstract class CatalogNode extends CatalogKey implements CatalogRecord {
    private final int entryId;
    private final String name;
    private final long timestamp;
    private final int attributes;

    protected CatalogNode(FolderNode parent, int entryId, String name, long timestamp, int attributes) {
        super(parent == null ? HfsSpecialFile.ROOT_PARENT.getFileId() : parent.getEntryId(), name);
        this.entryId = entryId;
        this.name = name;
        this.timestamp = timestamp;
        this.attributes = attributes;
        if (parent != null) {
            parent.addChild();
        }
    }

    @Override
    public CatalogKey getKey() {
        return this;
    }

    public int getEntryId() {
        return entryId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The permission bits of the node.
     */
    public int getAttributes() {
        return attributes;
    }

    public abstract boolean isFolder();

    /**
     * The file type bits that are combined with the permission bits in the stored mode.
     */
    protected abstract int getFileTypeBits();

    /**
     * Create, content, attribute and access dates, then an empty backup date.
     */
    protected void writeDates(DataOutput out) throws IOException {
        HfsUtil.writeHfsDate(out, timestamp);
        HfsUtil.writeHfsDate(out, timestamp);
        HfsUtil.writeHfsDate(out, timestamp);
        HfsUtil.writeHfsDate(out, timestamp);
        HfsUtil.writeHfsDate(out, 0);
    }

    /**
     * The 16 bytes of BSD owner, group, flags and mode.
     */
    protected void writePermissions(DataOutput out) throws IOException {
        new HfsBTreeHeader(getFileTypeBits() | (attributes & 07777)).writeTo(out);
    }
}
