/*
 * Checks Strings.isVersionAtLeast and isVersionAtMost on dotted versions, whose parts are compared
 * as numbers and, as the cases show, blank bounds and surrounding spaces are handled as well.
 */
package com.welneria.internal.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The version comparisons behind the compiler's check of a bundled JRE against the configured
 * minimum and maximum Java versions, and the wizards' check of a minimum against a maximum.
 */
class StringsVersionTest {

    @Test
    void bundledVersionAgainstConfiguredBounds() {
        assertTrue(Strings.isVersionAtLeast("11.0.2", "11"));
        assertTrue(Strings.isVersionAtLeast("11", "11.0.2"), "only the shared prefix counts, so a maximum of 11 admits 11.0.2");
        assertTrue(Strings.isVersionAtLeast("1.10", "1.9"), "numeric, not text order");
        assertFalse(Strings.isVersionAtLeast("1.9", "1.10"));
        // No 1.x mapping applies: the first part, 1, is below 9, so 1.8.0_292 fails a minimum of
        // 9.
        assertFalse(Strings.isVersionAtLeast("1.8.0_292", "9"));
        assertTrue(Strings.isVersionAtLeast("1.8.0_292", "1.8.0"), "update suffix dropped");
        assertFalse(Strings.isVersionAtLeast("1.8.0_292", "1.8.1"));
        assertTrue(Strings.isVersionAtLeast("17-ea", "17"), "qualifier dropped");
        assertFalse(Strings.isVersionAtLeast("16.0.2", "17"));
        assertTrue(Strings.isVersionAtLeast("21.0.1", "17.0.9"));
        // A part that is not a number throws instead of returning false.
        assertThrows(NumberFormatException.class, () -> Strings.isVersionAtLeast("unknown", "11"));
    }

    @Test
    void minimumAgainstMaximum() {
        assertTrue(Strings.isVersionAtMost("1.8", "11"));
        assertFalse(Strings.isVersionAtMost("17", "11"));
        assertTrue(Strings.isVersionAtMost("11", "11.0.3"));
        // A blank minimum or maximum passes, since no bound is set.
        assertTrue(Strings.isVersionAtMost(" ", "11"), "no minimum");
        assertTrue(Strings.isVersionAtMost("17", ""), "no maximum");
        assertFalse(Strings.isVersionAtMost(" 17 ", " 11 "), "trimmed");
    }
}
