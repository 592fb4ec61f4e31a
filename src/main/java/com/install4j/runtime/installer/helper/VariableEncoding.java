package com.install4j.runtime.installer.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Text forms of array values of installer variables: string arrays are quoted strings separated by
 * commas, in which quotes and backslashes are escaped with a backslash, for example
 * "One", "A \"B\" C", "C:\\Test". Integer arrays are integers separated by commas, for example
 * 10,20,30.
 */
public class VariableEncoding {

    /**
     * @throws IllegalArgumentException if the text is not a list of quoted strings
     */
    public static String[] decodeStringArray(String text) {
        List<String> values = new ArrayList<>();
        int index = skipWhitespace(text, 0);
        while (index < text.length()) {
            if (text.charAt(index) != '"') {
                throw new IllegalArgumentException("quote expected at position " + index);
            }
            StringBuilder value = new StringBuilder();
            index++;
            boolean closed = false;
            while (index < text.length()) {
                char c = text.charAt(index++);
                if (c == '\\') {
                    if (index >= text.length()) {
                        throw new IllegalArgumentException("incomplete escape at the end");
                    }
                    value.append(text.charAt(index++));
                } else if (c == '"') {
                    closed = true;
                    break;
                } else {
                    value.append(c);
                }
            }
            if (!closed) {
                throw new IllegalArgumentException("unterminated string");
            }
            values.add(value.toString());
            index = skipWhitespace(text, index);
            if (index < text.length()) {
                if (text.charAt(index) != ',') {
                    throw new IllegalArgumentException("comma expected at position " + index);
                }
                index = skipWhitespace(text, index + 1);
                if (index >= text.length()) {
                    throw new IllegalArgumentException("value expected after the last comma");
                }
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * @throws IllegalArgumentException if the text is not a list of integers
     */
    public static int[] decodeIntegerArray(String text) {
        if (text.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(",", -1);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private static int skipWhitespace(String text, int index) {
        while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
            index++;
        }
        return index;
    }

    private VariableEncoding() {
    }
}
