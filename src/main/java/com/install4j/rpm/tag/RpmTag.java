/*
 * Base of every header entry. Each entry has a tag number, a type code, a count, a data size and
 * an alignment. layout places the entry's data at an aligned offset within the data area, and
 * writeHeader then emits the 16-byte index record of tag, type, offset and count. Equality,
 * hashing and ordering use only the tag number, so sorting orders entries by tag and two entries
 * with the same number compare equal whatever their type.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class RpmTag implements Comparable {
    public static final int TYPE_NULL = 0;
    public static final int TYPE_CHAR = 1;
    public static final int TYPE_INT8 = 2;
    public static final int TYPE_INT16 = 3;
    public static final int TYPE_INT32 = 4;
    public static final int TYPE_INT64 = 5;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_BIN = 7;
    public static final int TYPE_STRING_ARRAY = 8;

    private int tag;
    private int offset;
    private int count;

    public abstract int getType();

    public abstract int getDataSize();

    public abstract void writeData(DataOutput out) throws IOException;

    public RpmTag(int tag, int count) {
        this.tag = tag;
        this.count = count;
    }

    protected int getAlignment() {
        return 1;
    }

    /**
     * Bytes needed to reach the next multiple of the alignment: with alignment 4, offset 10 gives
     * (4 - 2) % 4 = 2, and offset 12 gives 0.
     */
    public int computePadding(int offset) {
        return (getAlignment() - (offset % getAlignment())) % getAlignment();
    }

    /**
     * Returns where the next entry's data may start. For example, an Int32Tag with two values at
     * offset 10 is placed at 12 and returns 20.
     */
    public int layout(int offset) {
        int padding = computePadding(offset);
        this.offset = offset + padding;
        return this.offset + getDataSize();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Writes the offset stored by layout or setOffset, so one of them must run first or the offset
     * stays 0.
     */
    public void writeHeader(DataOutput out) throws IOException {
        out.writeInt(tag);
        out.writeInt(getType());
        out.writeInt(offset);
        out.writeInt(getCount());
    }

    public int getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RpmTag) {
            return ((RpmTag) o).getTag() == getTag();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getTag();
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return getTag() - ((RpmTag) o).getTag();
    }
}
