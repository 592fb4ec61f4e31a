/*
 * PrintWriter whose no-argument println writes CRLF, or a bare LF after setLfOnly(true), and
 * counts those calls; newlines embedded in text passed to print or write are not counted.
 */
package com.welneria.internal.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class CountingPrintWriter extends PrintWriter {

    private int lineCount = 0;

    private boolean lfOnly = false;

    public CountingPrintWriter(OutputStream out) {
        super(out);
    }

    public CountingPrintWriter(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public CountingPrintWriter(Writer out) {
        super(out);
    }

    public CountingPrintWriter(Writer out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public CountingPrintWriter setLfOnly(boolean lfOnly) {
        this.lfOnly = lfOnly;
        return this;
    }

    /**
     * Example: two calls with lfOnly false emit \r\n\r\n, and getLineCount() then returns 2.
     */
    public void println() {
        if (!lfOnly)
            write('\r');
        write('\n');
        lineCount++;
    }

    public int getLineCount() {
        return lineCount;
    }
}
