/*
 * Writes an Apple Partition Map in front of an HFS volume of partitionSize bytes. writeTo emits a
 * driver descriptor block, an entry describing the map itself, an entry for the HFS partition, and
 * then zero padding. getPaddedSize applies the same size check, so the size it reports always
 * matches what writeTo wrote. When the check fails, both fall back to the bare volume.
 */
package com.install4j.image.hfs;

import com.melmedor.Logger2;
import com.install4j.archive.TarExtractor;

import java.io.DataOutput;
import java.io.IOException;

public class ApplePartitionMapWriter {

    /**
     * A 512-byte descriptor, two 512-byte entries and 0x7A00 zero bytes add up to 32768 bytes, or
     * 64 sectors. That is why the HFS entry starts at block 64.
     */
    private static final int MAP_RESERVED_BYTES = 32 * 1024;
    private final long partitionSize;
    private final Logger2 logger;

    public ApplePartitionMapWriter(long partitionSize, Logger2 logger) {
        this.partitionSize = partitionSize;
        this.logger = logger;
    }

    public void writeTo(DataOutput out) throws IOException {
        if (isSizeValid()) {
            writeDriverDescriptor(out);
            writeMapEntry(out, 1, 63, "Apple", "Apple_partition_map", 3);
            writeMapEntry(out, 64, partitionSize / 512, "disk image", "Apple_HFS", 51);
            TarExtractor.writeZeros(out, 0x7A00L);
        }
    }

    /**
     * The size must be a whole number of 512-byte sectors. 1000000 fails because it leaves a
     * remainder of 64, and in that case writeTo writes nothing.
     */
    private boolean isSizeValid() {
        if (partitionSize % 512 != 0) {
            logger.info("No Apple Partition Map used: Partition size must be a multiple of 512");
            return false;
        }
        if (partitionSize + MAP_RESERVED_BYTES > 2199023255040L) {
            logger.info("No Apple Partition Map used: Partition larger than  2199023255040 bytes: " + (partitionSize + MAP_RESERVED_BYTES));
            return false;
        }
        return true;
    }

    private void writeDriverDescriptor(DataOutput out) throws IOException {
        out.writeShort(0x4552);
        out.writeShort(512);
        // The block count covers the volume plus the reserved area, so 1048576 bytes give
        // (1048576+32768)/512 = 2112.
        out.writeInt((int)((partitionSize + MAP_RESERVED_BYTES) / 512));
        TarExtractor.writeZeros(out, 504L);
    }

    /**
     * Each entry is 512 bytes: 16 bytes of leading fields, two 32-byte names, three ints and 420
     * zero bytes. The block count is written twice.
     */
    private void writeMapEntry(DataOutput out, int startBlock, long blockCount, String partitionName, String partitionType, int status) throws IOException {
        out.writeShort(0x504D);
        out.writeShort(0);
        out.writeInt(MAP_ENTRY_COUNT);
        out.writeInt(startBlock);
        out.writeInt((int) blockCount);
        HfsUtil.writeFixedString(out, partitionName, NAME_FIELD_LENGTH);
        HfsUtil.writeFixedString(out, partitionType, NAME_FIELD_LENGTH);
        out.writeInt(0);
        out.writeInt((int) blockCount);
        out.writeInt(status);
        TarExtractor.writeZeros(out, 420L);
    }

    public long getPaddedSize() {
        return isSizeValid() ? partitionSize + MAP_RESERVED_BYTES : partitionSize;
    }

    private static final int SECTOR_SIZE = 512;
    private static final int FIRST_ENTRY_BLOCK = 1;
    private static final int ENTRY_TYPE_CODE = 2;
    private static final int ENTRY_RESERVED_COUNT = 16;
    private static final int NAME_FIELD_LENGTH = 32;
    private static final long UINT32_MAX = 4294967295L;
    private static final int MAP_ENTRY_COUNT = 2;

}
