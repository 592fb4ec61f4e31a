/*
 * Header entry holding a list of strings. Each string is written as its bytes followed by a zero
 * byte, and the total size is computed once at construction.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class StringArrayTag extends RpmTag {
    private String[] values;
    private int dataSize;

    public StringArrayTag(int tag, String[] values) {
        super(tag, values.length);
        this.values = values;
        computeDataSize();
    }

    public StringArrayTag(int tag, String singleValue) {
        super(tag, 1);
        this.values = new String[1];
        values[0] = singleValue;
        computeDataSize();
    }

    private void computeDataSize() {
        dataSize = 0;
        for (String value : values) {
            // length + terminating 0
            dataSize += (1 + value.length());
        }
    }

    @Override
    public int getType() {
        return TYPE_STRING_ARRAY;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (String value : values) {
            // writeBytes emits the low byte of each char, which matches the one byte per char
            // counted in computeDataSize.
            out.writeBytes(value);
            out.write(0);
        }
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    public void setValue(String value) {
        values[0] = value;
    }
}
