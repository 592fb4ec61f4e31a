/*
 * Writes bytes, 16-bit and 32-bit values least significant byte first, straight to the wrapped
 * stream, for the icon format written by IconWriter.
 */
package com.install4j.icon.ico;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LittleEndianOutputStream2 extends FilterOutputStream {

    public LittleEndianOutputStream2(OutputStream outputStream) {
        super(outputStream);
    }

    public void writeByte(int b) throws IOException {
        out.write((b >>> 0) & 0xFF);
    }

    public void writeShort(int s) throws IOException {
        out.write((s >>> 0) & 0xFF);
        out.write((s >>> 8) & 0xFF);
    }

    /**
     * Only the low 32 bits are written, so 0x12345678 becomes 78 56 34 12, and a negative int
     * widened to long still yields its own four bytes.
     */
    public void writeInt(long i) throws IOException {
        out.write((int) ((i >>> 0) & 0xFF));
        out.write((int) ((i >>> 8) & 0xFF));
        out.write((int) ((i >>> 16) & 0xFF));
        out.write((int) ((i >>> 24) & 0xFF));
    }
}
