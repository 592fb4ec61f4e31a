/*
 * A scanner that treats each enabled manifest entry name as a class. It loads the class, drops
 * duplicates within one scan and passes the rest to the callback.
 */
package com.install4j.gui.views.installer.tree.extensions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;

public class ClassEntryScanner extends ExtensionScanner {
    private static final String CLASS_SUFFIX = ".class";

    /**
     * Cleared by reset at the start of each scan, so duplicates are only detected within a single
     * scan.
     */
    private Set<String> seenClasses = new HashSet<String>();
    private ClassEntryCallback handler;

    public ClassEntryScanner(String[] resources, String[] enabledKeys, ClassEntryCallback handler) {
        super(resources, enabledKeys);
        this.handler = handler;
    }

    @Override
    protected boolean scanEntry(Map.Entry<String, Attributes> entry, boolean verbose) {
        String entryName = entry.getKey();
        // For example, com/x/Foo.class becomes com.x.Foo. A name with no .class suffix, such as
        // com/x/Foo, only has its slashes turned into dots.
        String className = entryName.replace('/', '.');
        if (entryName.endsWith(CLASS_SUFFIX)) {
            className = className.substring(0, className.length() - CLASS_SUFFIX.length());
        }
        if (verbose) {
            System.err.println("Found class " + className);
        }
        Class clazz;
        try {
            // The class is loaded before the duplicate check, so a duplicate is loaded again and
            // then rejected. A load failure is printed and returns false without marking the name
            // as seen.
            clazz = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The first entry with a given class name wins, and later ones are reported on stderr.
        if (seenClasses.contains(className)) {
            System.err.println("duplicate class " + className);
            return false;
        } else {
            seenClasses.add(className);
            return handler.accept(entry, clazz);
        }
    }

    @Override
    protected void reset() {
        seenClasses.clear();
    }
}
