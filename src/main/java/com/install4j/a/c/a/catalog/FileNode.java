package com.install4j.a.c.a.catalog;

import com.install4j.a.c.hfsplus.HfsExtent;
import com.install4j.a.c.hfsplus.HfsForkData;
import com.install4j.a.c.hfsplus.HfsStructure;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A file record whose data fork holds the bytes that getSize and writeTo supply. The extent of the
 * data fork is set once the blocks of the volume have been laid out.
 */
public abstract class FileNode extends CatalogNode implements HfsStructure {
    private static final int FILE_RECORD = 2;
    private static final int THREAD_EXISTS_FLAG = 0x0002;
    private static final int RECORD_SIZE = 248;

    private HfsExtent extent = new HfsExtent(0, 0);

    protected FileNode(FolderNode parent, int entryId, String name, long timestamp, int attributes) {
        super(parent, entryId, name, timestamp, attributes);
    }

    public void setWriter(HfsExtent extent) {
        this.extent = extent;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    protected int getFileTypeBits() {
        return 0100000;
    }

    /**
     * The type and creator codes of the finder info, zero for plain files.
     */
    protected int getFileType() {
        return 0;
    }

    protected int getFileCreator() {
        return 0;
    }

    @Override
    public int getRecordSize() {
        return RECORD_SIZE;
    }

    @Override
    public void writeRecord(DataOutput out) throws IOException {
        out.writeShort(FILE_RECORD);
        out.writeShort(THREAD_EXISTS_FLAG);
        out.writeInt(0);
        out.writeInt(getEntryId());
        writeDates(out);
        writePermissions(out);
        out.writeInt(getFileType());
        out.writeInt(getFileCreator());
        // finder flags, location and reserved, then the extended finder info
        out.write(new byte[8]);
        out.write(new byte[16]);
        // text encoding and reserved
        out.writeInt(0);
        out.writeInt(0);
        new HfsForkData(getSize(), 0, extent).writeTo(out);
        new HfsForkData(0, 0, new HfsExtent(0, 0)).writeTo(out);
    }
}
