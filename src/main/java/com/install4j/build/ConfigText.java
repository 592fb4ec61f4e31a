/*
 * Prints a text content followed by a line break to a writer, or collects that output in a string.
 */
package com.install4j.build;

import com.welneria.internal.io.LfPrintWriter;
import com.melmedor.launcher.BuildException;
import com.install4j.config.launcher.TextContent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConfigText {

    /**
     * Null content writes nothing, not even the line break.
     */
    public static void print(PrintWriter writer, TextContent textContent) {
        if (textContent != null) {
            writer.println(textContent.getContent(true));
        }
    }

    /**
     * Returns an empty string for null content; the flush comes before reading the buffer so that
     * no text is left in the print writer.
     */
    public static String format(TextContent textContent) throws BuildException {
        StringWriter stringWriter = new StringWriter(16);
        LfPrintWriter lfPrintWriter = new LfPrintWriter(stringWriter);
        print(lfPrintWriter, textContent);
        lfPrintWriter.flush();
        return stringWriter.getBuffer().toString();
    }
}
