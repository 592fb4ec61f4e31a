/*
 * Header entry holding 64-bit big-endian integers. It is aligned to eight bytes and sized at eight
 * bytes per value.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class Int64Tag extends RpmTag {
    private static final int ELEMENT_SIZE = 8;

    private long[] values;

    public Int64Tag(int tag, long[] values) {
        super(tag, values.length);
        this.values = values;
    }

    @Override
    protected int getAlignment() {
        return ELEMENT_SIZE;
    }

    @Override
    public int getType() {
        return TYPE_INT64;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (long value : values) {
            out.writeLong(value);
        }
    }

    @Override
    public int getDataSize() {
        return ELEMENT_SIZE * getCount();
    }

}
