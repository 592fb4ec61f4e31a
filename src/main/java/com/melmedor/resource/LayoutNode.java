/*
 * Contract shared by directories, entries and data blocks so the tree can be handled recursively.
 * A save calls computeOffsets, then layout, then write, in that order.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A node in the resource tree.
 */
public interface LayoutNode {
    void read(LittleEndianInputStream in, RandomAccessFile file, int fileBase, int rvaBase) throws IOException;
    void write(LittleEndianOutputStream2 out, RandomAccessFile file, int fileBase, int rvaBase) throws IOException;
    int computeOffsets(int offset);
    int layout(int offset);
    int getHeaderSize();
}
