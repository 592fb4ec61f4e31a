/*
 * Wraps an input stream and tallies the bytes read or skipped through it, so callers can query or
 * zero the running total without touching the stream itself.
 */
package com.welneria.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class CountingInputStream extends FilterInputStream {

  private long count = 0L;

  public CountingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int read = in.read();
    if (read > -1) {
      count++;
    }
    return read;
  }

  @Override
  public int read(@NotNull byte[] b, int off, int len) throws IOException {
    int read = in.read(b, off, len);
    if (read > 0) {
      count += read;
    }
    return read;
  }

  @Override
  public long skip(long n) throws IOException {
    // FilterInputStream.skip forwards to the wrapped stream, so the count gains only the bytes it
    // reports as actually skipped, which may be fewer than n.
    long skipped = super.skip(n);
    count += skipped;
    return skipped;
  }

  public long getCount() {
    return count;
  }

  // resets only the byte counter, not the stream position
  public void resetCount() {
    count = 0L;
  }
}
