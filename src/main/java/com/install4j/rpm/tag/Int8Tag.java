/*
 * Writes the same bytes as BinaryTag but reports the type code TYPE_INT8.
 */
package com.install4j.rpm.tag;

public class Int8Tag extends BinaryTag {
    public Int8Tag(int tag, byte[] data) {
        super(tag, data);
    }

    @Override
    public int getType() {
        return TYPE_INT8;
    }
}
