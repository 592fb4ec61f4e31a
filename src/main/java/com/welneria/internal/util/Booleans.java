/*
 * Converts between boolean and int flags: true maps to 1, false to 0, and any nonzero int reads
 * back as true.
 */
package com.welneria.internal.util;

public class Booleans {
    public static final int TRUE_VALUE = 1;
    public static final int FALSE_VALUE = 0;

    public static int toInt(boolean value) {
        return value ? Booleans.TRUE_VALUE : Booleans.FALSE_VALUE;
    }

    public static boolean toBoolean(int i) {
        return i != Booleans.FALSE_VALUE;
    }

    private Booleans() {
    }
}
