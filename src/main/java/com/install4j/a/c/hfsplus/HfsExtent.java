/*
 * Holds an immutable start block and block count and writes them as two big-endian ints, the 8
 * bytes recordSize returns; writeEmpty writes the same layout as zeros for unused extent slots.
 */
package com.install4j.a.c.hfsplus;

import java.io.DataOutput;
import java.io.IOException;

public class HfsExtent {
    private final int startBlock;
    private final int blockCount;

    public HfsExtent(int startBlock, int blockCount) {
        this.startBlock = startBlock;
        this.blockCount = blockCount;
    }

    public static int recordSize() {
        return 4 * 2;
    }

    public static void writeEmpty(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
    }

    public void writeTo(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(startBlock);
        dataOutput.writeInt(blockCount);
    }

    public int getStartBlock() {
        return startBlock;
    }

    public int getBlockCount() {
        return blockCount;
    }
}
