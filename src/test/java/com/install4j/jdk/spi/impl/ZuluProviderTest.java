/*
 * Feeds an ordered map of Zulu Java 8 releases to the Java 8 release filter, which edits the map
 * in place, and checks which keys remain and in what order.
 */
package com.install4j.jdk.spi.impl;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ZuluProviderTest {

    @Test
    void java8ReleasesBelowUpdate242AreDroppedAndShortVersionsKept() {
        // A LinkedHashMap keeps insertion order, so the expected list also checks that the filter
        // keeps the order of the releases it leaves.
        Map<String, ZuluProvider.ZuluPlatformRelease> releases = new LinkedHashMap<>();
        releases.put("8u232", release("8u232", List.of(8, 0, 232)));
        releases.put("8u242", release("8u242", List.of(8, 0, 242)));
        releases.put("8", release("8", List.of(8)));
        ZuluProvider.Java8ReleaseFilter.INSTANCE.invoke(releases);
        assertEquals(List.of("8u242", "8"), List.copyOf(releases.keySet()));
    }

    private static ZuluProvider.ZuluPlatformRelease release(String name, List<Integer> versions) {
        return new ZuluProvider.ZuluPlatformRelease(name, "8/" + name, name, versions);
    }
}
