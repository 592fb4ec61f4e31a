/*
 * Header entry holding 32-bit big-endian integers, aligned to four bytes. It can be built from an
 * array or from a single value, which is wrapped as a one-element array.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class Int32Tag extends RpmTag {
    private static final int ELEMENT_SIZE = 4;

    private int[] values;

    public Int32Tag(int tag, int[] values) {
        super(tag, values.length);
        this.values = values;
    }

    public Int32Tag(int tag, int value) {
        super(tag, 1);
        this.values = new int[1];
        this.values[0] = value;
    }

    @Override
    protected int getAlignment() {
        return ELEMENT_SIZE;
    }

    @Override
    public int getType() {
        return TYPE_INT32;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (int value : values) {
            out.writeInt(value);
        }
    }

    @Override
    public int getDataSize() {
        // Four bytes per value, so the two-element array {1, 2} takes 8 bytes.
        return ELEMENT_SIZE * getCount();
    }
}
