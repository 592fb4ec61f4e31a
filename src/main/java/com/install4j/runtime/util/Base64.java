package com.install4j.runtime.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding of binary data as text.
 */
public class Base64 {

    /**
     * Encodes the data in the standard alphabet with padding and without line breaks.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Encodes the data in the URL and file name safe alphabet, which uses '-' and '_' instead of
     * '+' and '/'. Padding characters are kept.
     */
    public static String encodeForFiles(byte[] data) {
        return java.util.Base64.getUrlEncoder().encodeToString(data);
    }

    /**
     * Decodes text in the standard or in the URL safe alphabet. Line breaks and other white space
     * are ignored.
     */
    public static byte[] decode(String text) {
        StringBuilder cleaned = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                cleaned.append(c == '-' ? '+' : c == '_' ? '/' : c);
            }
        }
        return java.util.Base64.getDecoder().decode(cleaned.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private Base64() {
    }
}
