/*
 * Static counter issuing sequential id strings: setMaxId sets it one past the given number, and
 * both getNextId overloads return it, then increment it.
 */
package com.install4j.config;

public class XsltExtensions {
    private static int nextId = 0;

    public static Double setMaxId(Double d) {
        nextId = d.intValue();
        ++nextId;
        return d;
    }

    public static String getNextId() {
        int i = nextId;
        ++nextId;
        return String.valueOf(i);
    }

    public static String getNextId(Double d) {
        int i = nextId;
        ++nextId;
        return String.valueOf(i);
    }
}
