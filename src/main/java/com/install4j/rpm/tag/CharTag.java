/*
 * Writes the same bytes as BinaryTag but reports the type code TYPE_CHAR.
 */
package com.install4j.rpm.tag;

public class CharTag extends BinaryTag {
    public CharTag(int tag, byte[] data) {
        super(tag, data);
    }

    @Override
    public int getType() {
        return TYPE_CHAR;
    }
}
