/*
 * Implements the 16-byte PE resource directory table and its entries. The entries are kept in a
 * TreeSet, so they are read, sized, laid out and written in sorted order: named entries first,
 * then ascending ids. computeOffsets places all of a directory's entry records right after its
 * header and only then recurses into the children, keeping each entry table contiguous.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A directory table in the resource tree, holding its entries in sorted order.
 */
public class ResourceDirectory implements LayoutNode {
    private int characteristics = 0;
    private int timeDateStamp = 0;
    private short majorVersion = 0;
    private short minorVersion = 0;
    private short numNamedEntries = 0; // not yet supported..., using numId entries is ok
    private short numIdEntries = 0;

    private static final int HEADER_SIZE = 16;

    private SortedSet<ResourceDirectoryEntry> entries = new TreeSet<ResourceDirectoryEntry>();

    public void addEntry(ResourceDirectoryEntry entry) {
        // An entry equal by compareTo to one already present is ignored and not counted.
        if (entries.add(entry)) {
            numIdEntries++;
        }
    }

    @Override
    public void read(LittleEndianInputStream in, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        characteristics = in.readInt();
        timeDateStamp = in.readInt();
        majorVersion = in.readShort();
        minorVersion = in.readShort();
        numNamedEntries = in.readShort();
        numIdEntries = in.readShort();

        // Entries from a file go straight into the set, so the stored counts stay as read.
        for (int i = 0; i < (numIdEntries + numNamedEntries); i++) {
            ResourceDirectoryEntry entry = new ResourceDirectoryEntry();
            entry.read(in, file, fileBase, rvaBase);
            entries.add(entry);
        }
    }

    @Override
    public void write(LittleEndianOutputStream2 out, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        out.writeInt(characteristics);
        out.writeInt(timeDateStamp);
        out.writeShort(majorVersion);
        out.writeShort(minorVersion);
        out.writeShort(numNamedEntries);
        out.writeShort(numIdEntries);

        for (ResourceDirectoryEntry entry : entries) {
            entry.write(out, file, fileBase, rvaBase);
        }
    }

    @Override
    public int getHeaderSize() {
        return HEADER_SIZE;
    }

    @Override
    public int computeOffsets(int offset) {
        // Example: a directory with two entries starting at 0 takes 16 + 2 * 8 = 32 bytes, so its
        // first child begins at 32.
        offset += getHeaderSize();

        for (ResourceDirectoryEntry entry : entries) {
            offset += entry.getHeaderSize();
        }

        for (ResourceDirectoryEntry entry : entries) {
            offset = entry.computeOffsets(offset);
        }
        return offset;
    }

    @Override
    public int layout(int offset) {
        // Visits children in the same sorted order as computeOffsets and write, passing the next
        // free RVA from one to the next.
        for (ResourceDirectoryEntry entry : entries) {
            offset = entry.layout(offset);
        }
        return offset;
    }
}
