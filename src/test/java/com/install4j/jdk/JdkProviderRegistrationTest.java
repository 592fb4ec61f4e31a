/*
 * Loads every JdkProvider registered with the service loader on the test classpath, collects their
 * ids, and checks that the five ids looked up by name are all present; extra providers do not fail
 * the test.
 */
package com.install4j.jdk;

import com.install4j.jdk.spi.JdkProvider;
import org.junit.jupiter.api.Test;

import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

class JdkProviderRegistrationTest {

    @Test
    void theServiceLoaderFindsTheBundledProvidersByTheIdsThatFindProviderLooksUp() {
        Set<String> ids = ServiceLoader.load(JdkProvider.class).stream()
                .map(provider -> provider.get().getId())
                .collect(Collectors.toSet());
        assertTrue(ids.containsAll(Set.of("AdoptOpenJDK", "AdoptOpenJDK-OpenJ9", "JBR", "Semeru", "Zulu")), ids.toString());
    }
}
