/*
 * Defines message levels and how each formats its text: only WARNING changes text, escaping it for
 * markup and aligning continuation lines under its prefix.
 */
package com.melmedor;

import org.jetbrains.annotations.NotNull;

public enum MessageLevel {

    WARNING {
        @Override
        @NotNull
        protected String format(@NotNull String text) {
            // For "a\nb" the result is the escaped prefix with "a", a newline, ten spaces, then
            // "b". Empty text yields the prefix alone, and trailing newlines are dropped by split.
            String[] parts = text.split("\n");
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                if (sb.length() == 0) {
                    sb.append(Markup.escape(PREFIX));
                } else {
                    sb.append('\n');
                    sb.append(getIndent());
                }
                sb.append(Markup.escape(part));
            }
            return sb.toString();
        }

        @Override
        public String getIndent() {
            // As many spaces as PREFIX has characters, ten, so continuation lines align with the
            // text after the prefix.
            return " ".repeat(PREFIX.length());
        }
    },
    INFO,
    VERBOSE;
    
    private static final String PREFIX = "[WARNING] ";

    public static String formatWarning(String text) {
        return WARNING.format(text);
    }

    @NotNull
    protected String format(@NotNull String text) {
        return text;
    }

    public String getIndent() {
        return "";
    }
}
