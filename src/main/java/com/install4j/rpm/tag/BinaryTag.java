/*
 * Header entry holding raw bytes, with type TYPE_BIN. The count is the byte length and the bytes
 * are written unchanged with no alignment.
 */
package com.install4j.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

public class BinaryTag extends RpmTag {
    private byte[] data;

    public BinaryTag(int tag, byte[] data) {
        super(tag, data.length);
        this.data = data;
    }

    @Override
    public int getType() {
        return TYPE_BIN;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.write(data);
    }

    @Override
    public int getDataSize() {
        // For bytes, the data size equals the count; for example, a 16-byte digest takes 16 bytes.
        return getCount();
    }
}
