/*
 * A PrintWriter that keeps a running count of the characters passed through its write and println
 * paths, counting chars rather than encoded bytes. Each override adds to the count before
 * delegating, so getCharCount reflects everything written since construction.
 */
package com.welneria.codegen;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

class CountingWriter extends PrintWriter {
    private int charCount = 0, newLineLength = System.getProperty("line.separator").length();

    public CountingWriter(OutputStream out) {
        super(out);
    }

    public CountingWriter(Writer out) {
        super(out);
    }

    @Override
    public void write(int c) {
        charCount++;
        super.write(c);
    }

    @Override
    public void write(@NotNull char[] buf, int off, int len) {
        charCount += len;
        super.write(buf, off, len);
    }

    @Override
    public void write(@NotNull String s, int off, int len) {
        charCount += len;
        super.write(s, off, len);
    }

    @Override
    public void println() {
        // Adds the line separator length read at construction, for example 2 for "\r\n".
        charCount += newLineLength;
        super.println();
    }

    public int getCharCount() {
        return charCount;
    }
}
