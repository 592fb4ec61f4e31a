/*
 * Header entry holding a single zero-terminated string. The count is always 1 and the data size is
 * the length plus one.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag extends RpmTag {
    private String value;

    public StringTag(int tag, String value) {
        super(tag, 1);
        this.value = value;
    }

    @Override
    public int getType() {
        return TYPE_STRING;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.writeBytes(value);
        out.write(0);
    }

    @Override
    public int getDataSize() {
        // The extra byte is the terminating zero, so "abc" takes 4 bytes.
        return value.length() + 1;
    }
}
