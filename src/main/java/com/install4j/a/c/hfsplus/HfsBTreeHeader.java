/*
 * Writes a 16-byte record: two ints of 99, two zero bytes, the node size as a short, and a zero
 * int; headerSize returns that 16.
 */
package com.install4j.a.c.hfsplus;

import java.io.DataOutput;
import java.io.IOException;

public class HfsBTreeHeader {
    private int nodeSize;

    public HfsBTreeHeader(int nodeSize) {
        this.nodeSize = nodeSize;
    }

    public void writeTo(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(99);
        dataOutput.writeInt(99);
        dataOutput.writeByte(0);
        dataOutput.writeByte(0);
        dataOutput.writeShort(nodeSize);
        dataOutput.writeInt(0);
    }

    public static int headerSize() {
        return 4 * 4;
    }
}
