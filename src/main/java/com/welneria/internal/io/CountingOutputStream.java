/*
 * Wraps an output stream, keeping a running total of bytes written and optionally telling a
 * listener how many bytes each write call added.
 */
package com.welneria.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class CountingOutputStream extends FilterOutputStream {

  public interface ProgressListener {
    void progressPerformed(int count);
  }

  private long count = 0L;
  /**
   * Null when the one-argument constructor is used; the listener receives per-call increments, not
   * the running total.
   */
  private ProgressListener listener;

  public CountingOutputStream(OutputStream out) {
    super(out);
  }

  public CountingOutputStream(OutputStream out, ProgressListener l) {
    super(out);
    listener = l;
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    count++;
    if (listener != null) {
      listener.progressPerformed(1);
    }
  }

  @Override
  public void write(@NotNull byte[] b, int off, int len) throws IOException {
    // The count and listener update only after the wrapped write returns, so a write that throws
    // adds nothing.
    out.write(b, off, len);
    count += len;
    if (listener != null) {
      listener.progressPerformed(len);
    }
  }

  public long getCount() {
    return count;
  }

  public void reset() {
    count = 0L;
  }
}
