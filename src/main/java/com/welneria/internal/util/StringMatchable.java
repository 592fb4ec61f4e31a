package com.welneria.internal.util;

/**
 * Tests whether a given string matches this object.
 */
public interface StringMatchable {
    /**
     * Returns {@code true} if the given string matches.
     */
    boolean matches(String value);
}
