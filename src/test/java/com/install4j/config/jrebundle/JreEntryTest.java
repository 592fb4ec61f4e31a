/*
 * Checks how JreEntry splits a bundle name into a platform key (os and architecture), a version
 * and an optional variant after an underscore, and how it builds the description from these parts.
 * A purely numeric underscore suffix, as in 1.8.0_202, and a dash inside the version both stay in
 * the version. A name with fewer than three dash-separated parts is rejected.
 */
package com.install4j.config.jrebundle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JreEntryTest {

    @Test
    void bundleNameSplitsIntoPlatformVersionAndVariant() {
        JreEntry entry = new JreEntry("linux-amd64-11.0.2_jdk");
        assertEquals("linux-amd64", entry.getPlatformKey());
        assertEquals("11.0.2", entry.getVersion());
        assertEquals("jdk", entry.getVariant());
        // The description joins the capitalized os, the architecture in parentheses, the version
        // and the variant in brackets.
        assertEquals("Linux (amd64) 11.0.2 [jdk]", entry.getDescription());
    }

    @Test
    void oldMacNameNumericSuffixAndDashedVersionStayInTheVersion() {
        // The name "macosx" gives the os "macos", and the numeric "_202" stays in the version, so
        // there is no variant.
        JreEntry mac = new JreEntry("macosx-amd64-1.8.0_202");
        assertEquals("macos", mac.getOs());
        assertEquals("1.8.0_202", mac.getVersion());
        assertNull(mac.getVariant());
        // The dash in "-ea" after the version is kept as part of the version.
        assertEquals("1.8.0-ea", new JreEntry("windows-x86-1.8.0-ea").getVersion());
    }

    @Test
    void incompleteNamesAreRejected() {
        // Names that lack an architecture or a version throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new JreEntry("macosx"));
        assertThrows(IllegalArgumentException.class, () -> new JreEntry("linux-amd64"));
    }
}
