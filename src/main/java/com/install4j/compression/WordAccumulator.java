package com.install4j.compression;

import java.util.Arrays;

// Checksum over 32-bit big-endian words: the running value is rotated left by one bit and the next word is added.
class WordAccumulator {

    private int value;

    private int[] buffer = new int[4];

    private int bufferCount;

    /**
     * Only the low 8 bits of each value are kept; four bytes make one big-endian word.
     */
    public void add(int v) {
        if (bufferCount == 4) {
            flushWord();
        }
        buffer[bufferCount++] = (v & 0xff);
    }

    private void flushWord() {
        // Rotate left by one: the sign bit moves into bit 0, as in 0x80000001 rotating to
        // 0x00000003, before the word is added.
        value = ((value << 1) | (value < 0 ? 1 : 0)) + packBuffer();
        bufferCount = 0;
    }

    public long getValue() {
        // A partial last word is padded with zeros; the pad also clears bytes already taken, so
        // such a word counts as zero.
        if (bufferCount > 0) {
            Arrays.setAll(buffer, (i) -> 0);
            flushWord();
        }
        return (value & 0xffffffffL);
    }

    private int packBuffer() {
        return ((buffer[0] << 24) + (buffer[1] << 16) + (buffer[2] << 8) + (buffer[3] << 0));
    }
    
}
