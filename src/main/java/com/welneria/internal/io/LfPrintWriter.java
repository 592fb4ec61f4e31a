/*
 * PrintWriter whose no-argument println ends each line with a lone '\n' on every platform.
 */
package com.welneria.internal.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class LfPrintWriter extends PrintWriter {

    public LfPrintWriter(OutputStream out) {
        super(out);
    }

    public LfPrintWriter(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public LfPrintWriter(Writer out) {
        super(out);
    }

    public LfPrintWriter(Writer out, boolean autoFlush) {
        super(out, autoFlush);
    }

    /**
     * Writes only the newline, so unlike PrintWriter's own println it never flushes, even when
     * autoFlush was set.
     */
    public void println() {
        write('\n');
    }
}
