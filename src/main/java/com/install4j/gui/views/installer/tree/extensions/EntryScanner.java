/*
 * A scanner that passes each enabled manifest entry straight to its callback by name. Names
 * already seen in the current scan are rejected.
 */
package com.install4j.gui.views.installer.tree.extensions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;

public class EntryScanner extends ExtensionScanner {
    private EntryCallback handler;
    /**
     * Cleared by reset, so an entry name repeated across resources and jars within one scan counts
     * as a duplicate.
     */
    private Set<String> seenEntries = new HashSet<String>();

    public EntryScanner(String[] resources, String[] enabledKeys, EntryCallback handler) {
        super(resources, enabledKeys);
        this.handler = handler;
    }

    @Override
    protected boolean scanEntry(Map.Entry<String, Attributes> entry, boolean verbose) {
        String key = entry.getKey();
        if (verbose)
            System.err.println("Found entry " + key);
        // A duplicate returns false without calling the handler, so the first occurrence is the
        // one kept.
        if (seenEntries.contains(key)) {
            System.err.println("duplicate entry " + key);
            return false;
        } else {
            seenEntries.add(key);
            return handler.accept(entry);
        }
    }

    @Override
    protected void reset() {
        seenEntries.clear();
    }

}
