/*
 * Reads little-endian primitives from a wrapped stream through the DataInput interface. The
 * multi-byte readers take the least significant byte first and throw EOFException when any byte is
 * missing. readChar, readLong, readFloat, readDouble, readLine and readUTF throw
 * UnsupportedOperationException.
 */
package com.welneria.internal.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

// Reads values in little-endian byte order
public class LittleEndianInputStream extends FilterInputStream implements DataInput {

  public LittleEndianInputStream(final InputStream in) {
    super(in);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int read(@NotNull final byte[] b) throws IOException {
    return in.read(b, 0, b.length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int read(@NotNull final byte bs[], final int offset, final int length) throws IOException {
    return in.read(bs, offset, length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void readFully(@NotNull final byte bs[]) throws IOException {
    this.readFully(bs, 0, bs.length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void readFully(@NotNull final byte bs[], final int offset, final int length) throws IOException {
    // Loops because one read may return fewer bytes than requested. End of input before length
    // bytes throws EOFException, with the bytes read so far left in the array.
    if (length < 0) {
      throw new IndexOutOfBoundsException();
    }
    int count = 0;
    final InputStream in = this.in;
    while (count < length) {
      final int bytesRead = in.read(bs, offset + count, length - count);
      if (bytesRead < 0) {
        throw new EOFException();
      }
      count += bytesRead;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int skipBytes(final int i) throws IOException {
    // Returns the count actually skipped, which may be less than i.
    return (int) skip(i);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean readBoolean() throws IOException {
    return in.read() != 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte readByte() throws IOException {
    return (byte) in.read();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int readUnsignedByte() throws IOException {
    // Unlike readByte, a -1 from the stream is treated as end of input.
    final int i = in.read();
    if (i < 0) {
      throw new EOFException();
    }
    return i;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final short readShort() throws IOException {
    final InputStream in = this.in;
    // The first byte read is the low byte, so 0x34 then 0x12 gives 0x1234. OR-ing the two values
    // is negative when either is -1. The short cast sign-extends, so 0xFF 0xFF gives -1.
    final int ch2 = in.read();
    final int ch1 = in.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    return (short) ((ch1 << 8) + (ch2 << 0));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int readUnsignedShort() throws IOException {
    final InputStream in = this.in;
    final int ch2 = in.read();
    final int ch1 = in.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    // Same byte order as readShort but without the cast, so 0xFF 0xFF gives 65535.
    return (ch1 << 8) + (ch2 << 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public char readChar() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int readInt() throws IOException {
    final InputStream in = this.in;
    // Bytes 01 00 00 00 give 1. A high byte of 0xFF shifts into the sign bit, so four 0xFF bytes
    // give -1.
    final int ch4 = in.read();
    final int ch3 = in.read();
    final int ch2 = in.read();
    final int ch1 = in.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long readLong() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float readFloat() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double readDouble() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String readLine() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NotNull
  public String readUTF() throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * @return a value in the range 0 - 2^^32-1
   */
  public long readUnsignedInt() throws IOException {
    // Long arithmetic keeps the top byte out of the sign bit, so four 0xFF bytes give 4294967295
    // rather than -1.
    final InputStream in = this.in;
    final long ch4 = in.read();
    final long ch3 = in.read();
    final long ch2 = in.read();
    final long ch1 = in.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }

}
