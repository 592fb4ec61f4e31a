package com.install4j.a.c.a.catalog;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A folder record. The valence is the number of nodes created with this folder as their parent.
 */
public class FolderNode extends CatalogNode {
    private static final int FOLDER_RECORD = 1;
    private static final int RECORD_SIZE = 88;

    private int valence;

    public FolderNode(FolderNode parent, int entryId, String name, long timestamp, int attributes) {
        super(parent, entryId, name, timestamp, attributes);
    }

    void addChild() {
        valence++;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    protected int getFileTypeBits() {
        return 0040000;
    }

    @Override
    public int getRecordSize() {
        return RECORD_SIZE;
    }

    @Override
    public void writeRecord(DataOutput out) throws IOException {
        out.writeShort(FOLDER_RECORD);
        out.writeShort(0);
        out.writeInt(valence);
        out.writeInt(getEntryId());
        writeDates(out);
        writePermissions(out);
        // user info and finder info
        out.write(new byte[32]);
        // text encoding and reserved
        out.writeInt(0);
        out.writeInt(0);
    }
}
