/*
 * Resolves configured file paths into canonical files. Each path gets variable replacement and
 * FileResolver resolution against its component, is wrapped in an ImageFileRow for sorting, and is
 * then canonicalized in sorted order. resolveLastFile uses this to pick a launcher's icon image
 * file.
 */
package com.install4j.build2;

import com.melmedor.config.ConfigComponent;
import com.melmedor.launcher.FileResolver;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.icon.ImageFileRow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListUtils {

    private FileListUtils() {
    }

    /**
     * Accepts a raw List and passes it on unchecked, so non-File elements fail with a
     * ClassCastException.
     */
    public static List<File> collectCanonicalFiles(List sourceFiles, ConfigComponent component) throws IOException {
        return toCanonicalFiles(sourceFiles, component);
    }

    public static List<File> toCanonicalFiles(List<File> sourceFiles, ConfigComponent component) throws IOException {
        List<ImageFileRow> rows = new ArrayList<ImageFileRow>(sourceFiles.size());
        for (File file : sourceFiles) {
            String resolvedFile = FileResolver.resolveFile(component.getRoot().getOptions().replaceVariables(file.getPath()), component).getPath();
            rows.add(new ImageFileRow(resolvedFile, null, component));
        }
        // Sorting uses ImageFileRow's natural order on the resolved paths, before
        // canonicalization.
        Collections.sort(rows);

        List<File> files = new ArrayList<File>(sourceFiles.size());
        for (ImageFileRow row : rows) {
            files.add(new File(row.getText()).getCanonicalFile());
        }
        return files;
    }

    public static File resolveLastFile(LauncherConfig config) throws IOException {
        List files = toCanonicalFiles(config.getIconImageFiles(), config);
        // Returns null when the launcher has no icon images; otherwise the last file after
        // sorting.
        return !files.isEmpty() ? (File) files.get(files.size() - 1) : null;
    }
}
