/*
 * Writes an 80-byte fork record: logical size as a long, clump size, a total block count copied
 * from the one extent, that extent, then seven zero extents.
 */
package com.install4j.a.c.hfsplus;

import java.io.DataOutput;
import java.io.IOException;

public class HfsForkData {
    private final long logicalSize;
    private final int clumpSize;
    private final HfsExtent extents;

    public HfsForkData(long contentSize, int clumpSize, HfsExtent extents) {
        this.logicalSize = contentSize;
        this.clumpSize = clumpSize;
        this.extents = extents;
    }

    public void writeTo(DataOutput dataOutput) throws IOException {
        dataOutput.writeLong(logicalSize);
        dataOutput.writeInt(clumpSize);
        dataOutput.writeInt(extents.getBlockCount());
        extents.writeTo(dataOutput);
        // remaining seven of the eight extent records are empty
        for (int i = 0; i < 7; i++) {
            HfsExtent.writeEmpty(dataOutput);
        }
    }

    /**
     * 16 bytes of scalar fields plus eight 8-byte extents, 80 in all.
     */
    public static int totalSize() {
        return 4 * 4 + HfsExtent.recordSize() * 8;
    }
}
