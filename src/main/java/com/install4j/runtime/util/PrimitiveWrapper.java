/*
 * Overloads wrap for each primitive type so that a value of any type becomes an object. Primitives
 * are boxed through the valueOf method of their wrapper class, and objects pass through unchanged.
 */
package com.install4j.runtime.util;

/**
 * Boxes the return values of generated script methods, so that every script returns an object.
 */
public class PrimitiveWrapper {

    public static Boolean wrap(boolean value) {
        return Boolean.valueOf(value);
    }

    public static Integer wrap(int value) {
        return Integer.valueOf(value);
    }

    public static Long wrap(long value) {
        return Long.valueOf(value);
    }

    public static Double wrap(double value) {
        return Double.valueOf(value);
    }

    public static Float wrap(float value) {
        return Float.valueOf(value);
    }

    public static Short wrap(short value) {
        return Short.valueOf(value);
    }

    public static Byte wrap(byte value) {
        return Byte.valueOf(value);
    }

    public static Character wrap(char value) {
        return Character.valueOf(value);
    }

    /**
     * Overload resolution picks this only for reference values, which are returned as they are,
     * null included.
     */
    public static Object wrap(Object value) {
        return value;
    }

    private PrimitiveWrapper() {
    }
}
