/*
 * Drains a process's standard output and error on two threads. Each thread decodes bytes as UTF-8
 * or with the platform charset and appends the text to a StringBuffer through the inner Writer.
 * The static capture methods start both threads and, when an output buffer is given, wait for both
 * to reach end of stream before returning.
 */
package com.welneria.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public class ProcessStreamCapture extends Thread {
    public static void capture(Process process, StringBuffer output, boolean utf8) {
        // Both threads append to the same buffer, so stdout and stderr text interleaves in
        // whatever order the threads run; StringBuffer's own locking keeps each append whole.
        capture(process, output, output, utf8);
    }

    public static void capture(Process process, StringBuffer output, StringBuffer err, boolean utf8) {
        // A null process starts no threads.
        if (process == null)
            return;

        ProcessStreamCapture osc = new ProcessStreamCapture(process.getInputStream(), output, utf8);
        osc.start();
        ProcessStreamCapture esc = new ProcessStreamCapture(process.getErrorStream(), err, utf8);
        esc.start();

        // With a null output buffer, as from capture(Process), the threads are started but not
        // joined, and the call returns at once.
        if (output != null) {
            try {
                osc.join();
                esc.join();
            }
            catch (InterruptedException e) {
                // Print the exception
                e.printStackTrace();
            }
        }
    }

    public static void capture(Process process) {
        capture(process, null, false);
    }

    private InputStream stream;

    private StringBuffer output;

    private boolean utf8;

    public ProcessStreamCapture(InputStream stream, StringBuffer output, boolean utf8) {
        this.stream = stream;
        this.output = output;
        this.utf8 = utf8;
    }

    public void run () {
        try {
            Writer out = null;
            if (output != null)
                out = new StringBufferWriter(output);
            InputStreamReader in = null;
            if (utf8)
                in = new InputStreamReader(stream, "UTF-8");
            else
                in = new InputStreamReader(stream);
            StreamUtil.copy(in, out);
        } catch (IOException unused) {
        }
    }

    public class StringBufferWriter extends Writer {
        private StringBuffer buf = null;

        public StringBufferWriter(StringBuffer buf) {
            this.buf = buf;
            // Using the StringBuffer as the Writer lock makes Writer-level locking share the
            // buffer's monitor.
            this.lock = buf;
        }

        @Override
        public void write(int c) {
            buf.append((char)c);
        }

        @Override
        public void write(@NotNull char[] cbuf, int off, int len) {
            // The (off + len) < 0 test catches int overflow of the sum.
            if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                    ((off + len) > cbuf.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return;
            }

            buf.append(cbuf, off, len);
        }

        @Override
        public void flush() {}

        @Override
        public void close() throws IOException {}
    }

}
