/*
 * Lists the three kinds of distribution tree entry the file wizard can create: a directory added
 * recursively, single files, and a compiler variable. Each constant ties a display label and a
 * description to the EntryBase subclass it produces. It also builds the ordered step editors for
 * that kind of entry and creates a fresh entry for a ProjectConfig. FileConceptEditor reads the
 * chosen constant to build its phases and its entry, and forEntryClass maps an existing entry back
 * to its constant.
 */
package com.install4j.gui.views.fileset;

import com.install4j.config.ProjectConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.gui.views.filesteps.CompilerVariableStep;
import com.install4j.gui.views.filesteps.DirectoryModeStep;
import com.install4j.gui.views.filesteps.ExcludeSuffixesStep;
import com.install4j.gui.views.filesteps.ExcludedFilesStep;
import com.install4j.gui.views.filesteps.FinishedStep;
import com.install4j.gui.views.filesteps.SelectDirectoryStep;
import com.install4j.gui.views.filesteps.SelectFilesStep;
import com.install4j.gui.views.filesteps.UnixModeStep;

public enum EntryType {
    /**
     * Recursive directory entry. Its wizard runs directory selection, directory mode, excluded
     * files and excluded suffixes, then the finished step.
     */
    DIRECTORY("Directory", DirEntry.class, "The contents of a directory and all its subdirectories are added " +
            "recursively to the currently selected position in the distribution tree. " +
            "You can specify excluded suffixes and specifically excluded files and directories.") {
        @Override
        public FileEntryEditor[] createEditors(FileConceptEditor conceptEditor) {
            return new FileEntryEditor[] {
                    new SelectDirectoryStep(conceptEditor),
                    new DirectoryModeStep(conceptEditor),
                    new ExcludedFilesStep(conceptEditor),
                    new ExcludeSuffixesStep(conceptEditor),
                    new FinishedStep(conceptEditor)
            };
        }

        @Override
        public EntryBase createEntry(ProjectConfig config) {
            return new DirEntry(config);
        }
    },
    /**
     * Files picked one by one. FileConceptEditor clones the FileEntry built here once for each
     * chosen file when it adds them to the tree.
     */
    FILES("Single files", FileEntry.class, "A number of selected files from arbitrary locations are added to the currently selected position in the distribution tree") {
        @Override
        public FileEntryEditor[] createEditors(FileConceptEditor conceptEditor) {
            return new FileEntryEditor[] {
                    new SelectFilesStep(conceptEditor),
                    new UnixModeStep(conceptEditor),
                    new FinishedStep(conceptEditor)
            };
        }

        @Override
        public EntryBase createEntry(ProjectConfig config) {
            return new FileEntry(config);
        }
    },
    /**
     * Compiler variable entry. It shares the Unix mode and finished steps with FILES but starts
     * with the variable step.
     */
    VARIABLE("Compiler variable", VariableEntry.class, "A compiler variable that contains a list of files. Use this option for passing files externally from a build tool.") {
        @Override
        public FileEntryEditor[] createEditors(FileConceptEditor conceptEditor) {
            return new FileEntryEditor[] {
                    new CompilerVariableStep(conceptEditor),
                    new UnixModeStep(conceptEditor),
                    new FinishedStep(conceptEditor)
            };
        }

        @Override
        public EntryBase createEntry(ProjectConfig config) {
            return new VariableEntry(config);
        }
    };

    /**
     * Compares classes by identity, so only the exact DirEntry, FileEntry or VariableEntry class
     * matches. A subclass, or null, matches no constant and ends in IllegalArgumentException.
     */
    public static EntryType forEntryClass(Class<? extends EntryBase> entryClass) {
        for (EntryType type : EntryType.values()) {
            if (type.entryClass == entryClass)
                return type;
        }
        throw new IllegalArgumentException("Entry class " + entryClass + " is unknown");
    }

    private String label;
    /**
     * Exact class that createEntry returns. FileConceptEditor.loadEntry compares it with the
     * current entry's class to decide whether that entry can be kept.
     */
    private Class<? extends EntryBase> entryClass;
    private String description;

    EntryType(String label, Class<? extends EntryBase> entryClass, String description) {
        this.label = label;
        this.entryClass = entryClass;
        this.description = description;
    }

    public Class<? extends EntryBase> getEntryClass() {
        return entryClass;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns a new array on each call, with every step bound to the given concept editor. The
     * array order becomes the wizard's phase order.
     */
    public abstract FileEntryEditor[] createEditors(FileConceptEditor conceptEditor);

    /**
     * Creates a new, empty entry of this constant's entry class for the given project config.
     */
    public abstract EntryBase createEntry(ProjectConfig config);

    /**
     * Returns the display label instead of the constant name, so string rendering of a constant
     * shows, for example, "Single files" instead of FILES.
     */
    @Override
    public String toString() {
        return label;
    }
}
