package com.install4j.a.c.a.catalog;

import com.install4j.image.hfs.HfsUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The thread record of a node, keyed by the node's own id and an empty name, that leads from the id
 * back to the parent folder and the name.
 */
public class ThreadRecord extends CatalogKey implements CatalogRecord {
    private static final int FOLDER_THREAD_RECORD = 3;
    private static final int FILE_THREAD_RECORD = 4;

    private final CatalogNode node;

    public ThreadRecord(CatalogNode node) {
        super(node.getEntryId(), "");
        this.node = node;
    }

    @Override
    public CatalogKey getKey() {
        return this;
    }

    @Override
    public int getRecordSize() {
        return 2 + 2 + 4 + HfsUtil.unicodeLength(node.getNodeName());
    }

    @Override
    public void writeRecord(DataOutput out) throws IOException {
        out.writeShort(node.isFolder() ? FOLDER_THREAD_RECORD : FILE_THREAD_RECORD);
        out.writeShort(0);
        out.writeInt(node.getParentId());
        HfsUtil.writeUnicodeString(out, node.getNodeName());
    }
}
