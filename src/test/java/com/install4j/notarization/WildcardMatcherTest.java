/*
 * Checks the glob matching of file names: a star spans any run of characters, including none, a
 * question mark spans exactly one, and case must match.
 */
package com.install4j.notarization;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WildcardMatcherTest {

    @Test
    void starMatchesAnyRunAndBacktracks() {
        assertTrue(WildcardMatcher.matches("*.dylib", "libjli.dylib"));
        assertTrue(WildcardMatcher.matches("a*c", "abbbc"));
        // A pattern may end in several stars; here they match an empty rest.
        assertTrue(WildcardMatcher.matches("a**", "a"));
        assertFalse(WildcardMatcher.matches("a*c", "abcd"));
    }

    @Test
    void questionMarkMatchesExactlyOneCharacterAndCaseCounts() {
        assertTrue(WildcardMatcher.matches("lib?.so", "libz.so"));
        assertFalse(WildcardMatcher.matches("lib?.so", "lib.so"));
        assertFalse(WildcardMatcher.matches("*.JAR", "app.jar"));
    }
}
