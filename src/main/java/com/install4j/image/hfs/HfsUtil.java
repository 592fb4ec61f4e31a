package com.install4j.image.hfs;

import com.welneria.internal.io.FileUtils;
import com.install4j.archive.TarExtractor;

import java.io.DataOutput;
import java.io.IOException;

public class HfsUtil {

    /**
     * Writes a value stored in a date field in HFS
     */
    public static void writeHfsDate(DataOutput out, long timestamp) throws IOException {
        // Zero stays zero instead of being shifted by the epoch offset.
        if (timestamp == 0) {
            out.writeInt(0);
        } else {
            // Milliseconds become seconds and are then shifted by HFS_EPOCH_OFFSET_SECONDS, so
            // 1000 ms gives 2082844801. The int cast keeps the low 32 bits, which the field holds
            // unsigned.
            long creationTime = timestamp/1000;
            creationTime += 2082844800L;
            out.writeInt((int)creationTime);
        }
    }

    public static int writeUnicodeString(DataOutput out, String s) throws IOException {
        int length = s.length();
        // The prefix counts UTF-16 chars, not bytes, and each char takes two bytes.
        out.writeShort(length);
        out.writeChars(s);
        return length + 2;
    }

    public static int unicodeLength(String s) {
        // This is the byte size written by writeUnicodeString: "abc" takes 2 + 3 * 2 = 8.
        return s.length() * 2 + 2;
    }

    /**
     * Rounds up a value and returns the number of {@code multiple}-sized units it occupies.
     */
    public static long roundUpToMultiple(long value, int multiple) {
        // For example, 4097 bytes in 4096-byte units gives 2.
        return FileUtils.roundUp(value, multiple) / multiple;
    }

    /**
     * Writes an allocation bitmap. The first {@code usedBlockCount} blocks will be marked as used.
     *
     * @param usedBlockCount number of blocks to be marked as used.
     * @param size size in bytes that the allocation bitmap will be written over.
     */
    public static void writeAllocationBitmap(DataOutput out, int usedBlockCount, int size) throws IOException {
        writeAllocationBitmap(out, usedBlockCount, false, size);
    }

    /**
     * Writes an allocation bitmap. The first {@code usedBlockCount} blocks will be marked as used.
     *
     * @param usedBlockCount number of blocks to be marked as used.
     * @param extraBlock if true, the last byte of the bitmap is written as 1 instead of 0.
     * @param size size in bytes that the allocation bitmap will be written over.
     */
    public static void writeAllocationBitmap(DataOutput out, int usedBlockCount, boolean extraBlock, int size) throws IOException {
        int allocations = 0;
        int mask = 0;
        int i;
        // Bits fill from the most significant end. 19 used blocks give FF FF E0, followed by zeros
        // up to size bytes.
        for (i = 0; i < usedBlockCount / 8; ++i) {
            out.writeByte(0xFF);
        }
        // The partial byte is counted even when the remainder is zero, and in that case a zero
        // byte is written for it.
        int byteUsed = i + 1;
        if (i < size) {
            for (int j = 0; j < usedBlockCount % 8; ++j) {
                allocations = allocations >>> 1;
                mask = 0x80;
                allocations |= mask;
            }
            out.writeByte((byte) allocations);
        }
        // The trailing 1 marks the last block covered by the bitmap as used.
        if (extraBlock) {
            TarExtractor.writeZeros(out, (size - byteUsed) - 1);
            out.writeByte(1);
        } else {
            TarExtractor.writeZeros(out, size - byteUsed);
        }
    }

    /**
     * Always writes exactly maxLength bytes, truncating or zero-padding as needed. writeBytes
     * keeps only the low byte of each char.
     */
    public static void writeFixedString(DataOutput out, String s, int maxLength) throws IOException {
        if (maxLength < s.length()) {
            out.writeBytes(s.substring(0, maxLength));
        } else {
            out.writeBytes(s);
            TarExtractor.writeZeros(out, maxLength - s.length());
        }
    }

    private static final long HFS_EPOCH_OFFSET_SECONDS = 2082844800L;
}
