package com.welneria.internal.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream helpers shared by the file utilities.
 */
public class StreamUtil {

    private static final int BUFFER_SIZE = 8192;

    protected StreamUtil() {
    }

    /**
     * Copies the reader to its end. With a null writer the characters are read and dropped, which
     * drains the reader. Neither side is closed.
     *
     * @return the number of characters read
     */
    public static long copy(Reader in, Writer out) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            if (out != null) {
                out.write(buffer, 0, count);
            }
            total += count;
        }
        if (out != null) {
            out.flush();
        }
        return total;
    }
}
