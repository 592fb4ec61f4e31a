/*
 * Remembers one input jar's scan, keyed by canonical path, and the reference sets of class path
 * files, for reuse across collectors. restore copies the saved maps into the caller's maps and
 * reports a hit; save replaces any earlier jar. The map copies are shallow, so the reference sets
 * are shared with the collector that saved them.
 */
package com.install4j.modules;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class ScanCache {
    private File cachedJar;
    private LinkedHashMap<String, Set<String>> cachedDependencies;
    private Map<String, String> cachedEntryClassNames;
    private Map<File, Set<String>> referencesByFile = new HashMap<>();

    public boolean restore(File inputJar, LinkedHashMap<String, Set<String>> dependencies, HashMap<String, String> entryClassNames) throws IOException {
        // A hit needs an earlier save for the same canonical path; file contents are not compared.
        if (cachedJar != null && cachedJar.equals(inputJar.getCanonicalFile())) {
            dependencies.putAll(cachedDependencies);
            entryClassNames.putAll(cachedEntryClassNames);
            return true;
        }
        return false;
    }

    public void save(File inputJar, LinkedHashMap<String, Set<String>> dependencies, HashMap<String, String> entryClassNames) throws IOException {
        cachedJar = inputJar.getCanonicalFile();
        cachedDependencies = new LinkedHashMap<>(dependencies);
        cachedEntryClassNames = new HashMap<>(entryClassNames);
    }

    /**
     * Callers pass canonical files, so only the same canonical path finds a set.
     */
    public Set<String> getReferences(File file) throws IOException {
        return referencesByFile.get(file);
    }

    public void putReferences(File file, Set<String> references) throws IOException {
        referencesByFile.put(file, references);
    }
}
