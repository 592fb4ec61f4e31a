package com.welneria.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

public class DigestOutputStream2 extends FilterOutputStream {

  private final MessageDigest digest;

  public DigestOutputStream2(OutputStream out, MessageDigest m) {
    super(out);
    this.digest = m;
  }

  /**
   * Writes a byte to the underlying output stream and updates the digest with it.
   *
   * @param b the byte of data to digest and write.
   * @throws IOException if an I/O error occurs.
   * @see MessageDigest
   */
  @Override
  public void write(int b) throws IOException {
    out.write(b);
    // The int is cut to its low eight bits, matching what OutputStream.write(int) writes.
    digest.update((byte)b);
  }


  /**
   * Writes the bytes to the underlying output stream and updates the digest with them.
   *
   * @param b   the array of bytes.
   * @param off the offset to start from in the array of bytes.
   * @param len the number of bytes to digest and write.
   * @throws IOException if an I/O error occurs.
   * @see MessageDigest
   */
  @Override
  public void write(@NotNull byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
    digest.update(b, off, len);
  }

  /**
   * Finishes and resets the digest, so a second call without more writes returns the digest of no
   * input.
   */
  public byte[] getDigest() {
    return digest.digest();
  }
}
