/*
 * Escapes output so it can sit inside a double-quoted shell string. Every write path goes through
 * write(int), so each double quote gets a backslash in front of it.
 */
package com.install4j.build.unix;

import com.welneria.internal.io.LfPrintWriter;

import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Escapes double quotes so that the output can be placed inside a double-quoted shell string.
 */
public class EscapingWriter extends LfPrintWriter {

    public EscapingWriter(Writer writer) {
        super(writer);
    }

    @Override
    public void write(int c) {
        // For example, the text a"b comes out as a\"b.
        if (c == '"')
            super.write('\\');
        super.write(c);
    }

    @Override
    public void write(@NotNull char[] cbuf, int off, int len) {
        // Writes one char at a time so that each char goes through the escaping in write(int).
        for (int i = off; i < off + len; i++) {
            this.write(cbuf[i]);
        }
    }

    @Override
    public void write(@NotNull String str, int off, int len) {
        for (int i = off; i < off + len; i++) {
            this.write(str.charAt(i));
        }
    }
}
