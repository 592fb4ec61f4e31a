/*
 * Normalizes the extensions once in the constructor to a lower-case form that starts with a dot,
 * then matches file names against them by suffix. Directories always pass. getDescription builds
 * its pattern list from the same normalized extensions, so what is shown matches what is accepted.
 */
package com.install4j.runtime.filechooser;

import javax.swing.filechooser.FileFilter;
import java.io.File;
import java.util.Locale;

/**
 * Accepts directories and the files that end with one of several extensions, ignoring case.
 * Extensions can be given with or without the leading dot; an empty extension accepts all files.
 */
public class MultiFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public MultiFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public MultiFileFilter(String[] extensions, String description) {
        this.extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // Locale.ENGLISH keeps the lower-casing independent of the default locale. For
            // example, "TXT" becomes ".txt" and ".Zip" becomes ".zip". An empty string stays
            // empty, and since every name ends with "", accept then takes any file.
            String extension = extensions[i].toLowerCase(Locale.ENGLISH);
            this.extensions[i] = extension.isEmpty() || extension.startsWith(".") ? extension : "." + extension;
        }
        this.description = description;
    }

    public String[] getExtensions() {
        // A copy is returned, so callers cannot change the array that accept matches against.
        return extensions.clone();
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        StringBuilder patterns = new StringBuilder();
        for (String extension : extensions) {
            if (patterns.length() > 0) {
                patterns.append(", ");
            }
            // For {"txt", "log"} with the description "Logs", the result is "Logs (*.txt, *.log)".
            // With a null or empty description, only "*.txt, *.log" is returned.
            patterns.append('*').append(extension);
        }
        if (description == null || description.isEmpty()) {
            return patterns.toString();
        }
        return description + " (" + patterns + ")";
    }
}
