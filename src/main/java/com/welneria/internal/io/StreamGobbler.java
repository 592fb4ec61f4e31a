/*
 * Copies a stream line by line to a PrintStream on a daemon thread, tagging each line with an
 * optional prefix. The capture helper collects a process's stdout and stderr as UTF-8 strings.
 * stderr is drained on its own thread while stdout is read on the caller's thread, so both are
 * consumed at the same time.
 */
package com.welneria.internal.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

/**
 * Thread that copies the lines of an input stream to a print stream, optionally prefixing each line.
 */
public class StreamGobbler extends Thread {

    private final InputStream stream;
    private final String prefix;
    private final PrintStream printStream;
    private final boolean standardStream;
    private boolean printErrors = true;

    public StreamGobbler(InputStream stream, String prefix, PrintStream printStream) {
        super("thread-" + prefix);
        setDaemon(true);

        this.stream = stream;
        // A null prefix adds nothing; prefix "app" turns line "x" into "app>x".
        this.prefix = prefix == null ? "" : prefix + ">";
        this.printStream = printStream;
        // This is recorded now and checked again after copying, so the stream stays open if it was
        // System.out or System.err at either moment.
        this.standardStream = isStandardStream(printStream);
    }

    public void setPrintErrors(boolean printErrors) {
        this.printErrors = printErrors;
    }

    private static boolean isStandardStream(PrintStream ps) {
        return ps == System.out || ps == System.err;
    }

    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // readLine strips the terminator and println adds the PrintStream's own; input bytes
            // are decoded with the platform charset.
            while ((line = br.readLine()) != null) {
                printStream.println(prefix + line);
            }
            printStream.flush();
            // In CapturedStream this closes a ByteArrayOutputStream, which has no effect, so its
            // text stays readable.
            if (!isStandardStream(printStream) && !standardStream) {
                printStream.close();
            }
        }
        catch (InterruptedIOException ignore) { }
        catch (IOException e) {
            if (printErrors) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stderr's thread starts first, then stdout is read inline until end of stream, and only then
     * is stderr joined.
     */
    public static CapturedOutput capture(InputStream stdout, InputStream stderr) {
        CapturedStream err = new CapturedStream(stderr, false, true);
        CapturedStream out = new CapturedStream(stdout, true, true);
        String sOut = out.awaitText();
        String sErr = err.awaitText();
        return new CapturedOutput(sOut, sErr);
    }

    public static class CapturedStream {
        private final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        @Nullable
        private final Thread t;
        public CapturedStream(InputStream s, boolean inline, boolean printingErrors) {
            StreamGobbler sg = new StreamGobbler(s, null, new PrintStream(baos, true, StandardCharsets.UTF_8));
            sg.setPrintErrors(printingErrors);
            // Inline mode runs the copy on the caller's thread and returns only after end of
            // stream; t stays null, so awaitText does not join.
            if (inline) {
                sg.run();
                t = null;
            } else {
                sg.start();
                t = sg;
            }
        }

        public String awaitText() {
            if (t != null) {
                try {
                    // If interrupted while waiting, the trace is printed and the text captured so
                    // far is returned.
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return currentText();
        }

        public String currentText() {
            return baos.toString(StandardCharsets.UTF_8);
        }
    }

    public static class CapturedOutput {
        public final String stdout;
        public final String stderr;

        public CapturedOutput(String stdout, String stderr) {
            this.stdout = stdout;
            this.stderr = stderr;
        }
    }
}
