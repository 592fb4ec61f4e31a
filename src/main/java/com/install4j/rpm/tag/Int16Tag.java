/*
 * Header entry holding 16-bit integers, written big-endian through DataOutput. It is aligned to
 * two bytes and sized at two bytes per value, so three values occupy 6 bytes.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class Int16Tag extends RpmTag {
    private static final int ELEMENT_SIZE = 2;

    private short[] values;

    public Int16Tag(int tag, short[] values) {
        super(tag, values.length);
        this.values = values;
    }

    @Override
    protected int getAlignment() {
        return ELEMENT_SIZE;
    }

    @Override
    public int getType() {
        return TYPE_INT16;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (short value : values) {
            out.writeShort(value);
        }
    }

    @Override
    public int getDataSize() {
        return ELEMENT_SIZE * getCount();
    }
}
