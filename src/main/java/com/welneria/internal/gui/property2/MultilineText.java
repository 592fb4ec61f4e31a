/*
 * Reduces multi-line text to a single display line.
 */
package com.welneria.internal.gui.property2;

public class MultilineText {

    private MultilineText() {
    }

    public static String firstLine(String text) {
        String[] lines = text.split("\n");
        // Text without interior newlines is returned unchanged. "foo\n" also splits to one
        // element, so it returns "foo". For "\nfoo\nbar", the first non-blank line gives "foo
        // [...]", and text with only blank lines gives "".
        if (lines.length == 1) {
            return lines[0];
        } else {
            for (String line : lines) {
                if (line.trim().length() > 0) {
                    return line + " [...]";
                }
            }
        }
        return "";
    }
}
