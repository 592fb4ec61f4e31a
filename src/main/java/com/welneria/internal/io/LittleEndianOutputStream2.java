/*
 * Writes values to a wrapped stream in little-endian byte order, along with length-prefixed byte
 * arrays and strings, zero-padded fixed-width strings, and DocumentWriter objects that write
 * themselves through this stream. A length prefix is a 4-byte little-endian int, and null arrays
 * or strings are written as length 0, the same as empty ones.
 */
package com.welneria.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class LittleEndianOutputStream2 extends FilterOutputStream {

  public LittleEndianOutputStream2(final OutputStream out) {
    super(out);
  }

  public void writeInt(final int value) throws IOException {
    final OutputStream os = this.out;
    // The low byte comes first: 0x12345678 is written as 78 56 34 12.
    os.write((value >>> 0) & 0xff);
    os.write((value >>> 8) & 0xff);
    os.write((value >>> 16) & 0xff);
    os.write((value >>> 24) & 0xff);
  }

  /**
   * Writes only the low 32 bits of the long; 0x100000002 is written as 02 00 00 00.
   */
  public void writeLong32(final long value) throws IOException {
    final OutputStream os = this.out;
    os.write((int) ((value >>> 0) & 0xff));
    os.write((int) ((value >>> 8) & 0xff));
    os.write((int) ((value >>> 16) & 0xff));
    os.write((int) ((value >>> 24) & 0xff));
  }

  public void writeString(final String value) throws IOException {
    if (value == null) {
      writeBytes((byte[]) null);
    } else {
      // getBytes() uses the platform default charset, so the length prefix and bytes depend on it.
      writeBytes(value.getBytes());
    }
  }

  public void writeBytes(final byte[] data) throws IOException {
    if (data == null) {
      writeInt(0);
    } else {
      writeInt(data.length);
      this.out.write(data);
    }
  }

  public void writeUtf16String(final String value) throws IOException {
    if (value == null) {
      writeBytes((byte[]) null);
    } else {
      // The prefix counts bytes, not characters: "ab" is encoded with a length of 4.
      writeBytes(value.getBytes(StandardCharsets.UTF_16LE));
    }
  }

  /**
   * Pads with zero bytes up to len; data longer than len is written in full, not cut. "AB" with
   * len 4 gives 41 42 00 00.
   */
  public void writeFixedString(final String str, final int len) throws IOException {
    final byte[] data = str.getBytes();
    this.out.write(data);
    for (int i = data.length; i < len; ++i) {
      this.out.write(0);
    }
  }

  public void writeShort(final int value) throws IOException {
    // Only the low 16 bits of the int are kept.
    writeShort((short) value);
  }

  public void writeShort(final short value) throws IOException {
    final OutputStream os = this.out;
    // The short is sign-extended when shifted, but masking keeps exactly one byte per write.
    os.write((value >>> 0) & 0xff);
    os.write((value >>> 8) & 0xff);
  }

  public void writeByte(final byte value) throws IOException {
    this.out.write(value);
  }

  public void writeSerializable(final DocumentWriter documentWriter) throws IOException {
    // The DocumentWriter decides which bytes to write and calls back into this stream.
    documentWriter.write(this);
  }

  /**
   * Writes all eight bytes, low byte first.
   */
  public void writeLong64(final long value) throws IOException {
    final OutputStream os = this.out;
    os.write(((int) (value >>> 0)) & 0xff);
    os.write(((int) (value >>> 8)) & 0xff);
    os.write(((int) (value >>> 16)) & 0xff);
    os.write(((int) (value >>> 24)) & 0xff);
    os.write(((int) (value >>> 32)) & 0xff);
    os.write(((int) (value >>> 40)) & 0xff);
    os.write(((int) (value >>> 48)) & 0xff);
    os.write(((int) (value >>> 56)) & 0xff);
  }

  @Override
  public void write(@NotNull final byte[] b, final int off, final int len) throws IOException {
    // FilterOutputStream's version writes one byte at a time; this override passes the range
    // straight to the wrapped stream.
    this.out.write(b, off, len);
  }

  public void writeAll(Collection<? extends DocumentWriter> all) throws IOException {
    // Writes each element in the collection's iteration order, with no count prefix.
    for (DocumentWriter e : all) {
      writeSerializable(e);
    }
  }
}
