/*
 * Writes a map as escaped lines and reads such lines back into a map that keeps the order the
 * pairs arrive in. On reading, findSeparator locates the first unescaped "=" on each line, and
 * unescape then decodes the key and the value separately. When a key repeats, the later value
 * wins.
 */
package com.welneria.internal.licensing.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text form of the key/value pairs exchanged with the web license server: one "key=value" pair per
 * line. Backslashes, line breaks and, in keys, "=" are escaped with a backslash. Empty lines are
 * skipped.
 */
final class KeyValueFormat {

    static class FormatException extends Exception {
        FormatException(String message) {
            super(message);
        }
    }

    private KeyValueFormat() {
    }

    static void write(PrintWriter writer, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            writer.print(escape(entry.getKey(), true));
            writer.print('=');
            // readLine ends a line at "\n", "\r" or "\r\n", so escaping both characters keeps each
            // pair on one physical line.
            writer.println(escape(entry.getValue(), false));
        }
        writer.flush();
    }

    static Map<String, String> read(BufferedReader reader) throws IOException, FormatException {
        Map<String, String> values = new LinkedHashMap<>();
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // Skipped empty lines still advance lineNumber, so error messages give the physical
            // line.
            if (line.isEmpty()) {
                continue;
            }
            // A backslash makes findSeparator skip the next character. For "a\=b=c", index 2 is
            // skipped and the separator is found at index 4, which gives the key "a=b" and the
            // value "c".
            int separator = findSeparator(line);
            if (separator < 0) {
                throw new FormatException("line " + lineNumber + " has no '='");
            }
            // On a duplicate key the old entry keeps its place in the LinkedHashMap and takes the
            // new value.
            values.put(unescape(line.substring(0, separator), lineNumber), unescape(line.substring(separator + 1), lineNumber));
        }
        return values;
    }

    private static int findSeparator(String line) {
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '=') {
                return i;
            }
        }
        return -1;
    }

    private static String escape(String text, boolean key) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                // Values need no "\=" because the reader splits at the first unescaped "=", which
                // is always in the key part. unescape still accepts "\=" in values.
                case '=' -> sb.append(key ? "\\=" : "=");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String text, int lineNumber) throws FormatException {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // This check comes before charAt, so a text ending in a backslash fails with a
            // FormatException instead of an index error.
            if (++i >= text.length()) {
                throw new FormatException("line " + lineNumber + " ends with a lone backslash");
            }
            char escaped = text.charAt(i);
            switch (escaped) {
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                case '\\', '=' -> sb.append(escaped);
                default -> throw new FormatException("line " + lineNumber + " has an unknown escape \\" + escaped);
            }
        }
        return sb.toString();
    }
}
