/*
 * Implements the 16-byte PE resource data entry: an RVA, a size, a code page and a reserved word,
 * with the body written elsewhere in the section at that RVA. Subclasses supply only the body
 * bytes and must set the size before layout or writing.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A data entry in the resource tree: a header followed by a block of data.
 */
public abstract class ResourceBlock implements LayoutNode {
    /**
     * RVA of the body, set by layout or read from the file.
     */
    private int offset;
    private int size;
    private int codePage;
    private int reserved;

    private static final int HEADER_SIZE = 4 * 4;
    private static final int ALIGNMENT = 8;

    public static final int UNICODE_CODE_PAGE = 0x04B0;

    protected abstract void readBody(LittleEndianInputStream in) throws IOException;
    protected abstract void writeBody(LittleEndianOutputStream2 out) throws IOException;

    protected void setSize(int size) {
        this.size = size;
    }

    public void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    public void writeHeader(LittleEndianOutputStream2 out) throws IOException {
        out.writeInt(offset);
        out.writeInt(size);
        out.writeInt(codePage);
        out.writeInt(reserved);
    }

    public int getSize() {
        return size;
    }

    @Override
    public int getHeaderSize() {
        return HEADER_SIZE;
    }

    @Override
    public int computeOffsets(int offset) {
        // Reserves only the header here; layout places the body later, after all tables.
        return offset + getHeaderSize();
    }

    @Override
    public int layout(int offset) {
        this.offset = offset;

        offset += getSize();
        // Rounds the end up to a multiple of 8. For example, offset 0x2010 with 13 bytes ends at
        // 0x201D and returns 0x2020.
        return (offset / ALIGNMENT + (offset % ALIGNMENT > 0 ? 1 : 0)) * ALIGNMENT;
    }

    @Override
    public void read(LittleEndianInputStream in, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        offset = in.readInt();
        size = in.readInt();
        codePage = in.readInt();
        reserved = in.readInt();

        // The stored value is an RVA, so subtracting the section's RVA and adding its file offset
        // gives the body's file position.
        file.seek(fileBase + (offset - rvaBase));
        readBody(in);
    }

    @Override
    public void write(LittleEndianOutputStream2 out, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        writeHeader(out);
        // This moves away from the table position; ResourceDirectoryEntry.write restores the
        // pointer afterwards.
        file.seek(fileBase + (offset - rvaBase));

        writeBody(out);
    }
}
