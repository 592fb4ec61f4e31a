package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;

/**
 * What relative files of a file action are resolved against: the installation directory, or the
 * root of the archive that a Modify a ZIP file action has extracted temporarily.
 */
public enum ArchiveFileOperationRoot {
    INSTALLATION_DIRECTORY("Installation directory"),
    ARCHIVE("Archive root");

    private final String verbose;

    ArchiveFileOperationRoot(String verbose) {
        this.verbose = verbose;
    }

    /**
     * The name of the installer variable under which the Modify a ZIP file action keeps the
     * directory of the extracted archive while its actions run.
     */
    public static final String ARCHIVE_ROOT_VARIABLE = "sys.archiveRoot";

    public File resolve(Context context, File file) {
        if (this == ARCHIVE && file != null && !file.isAbsolute()) {
            return new File((File)context.getVariable(ARCHIVE_ROOT_VARIABLE), file.getPath());
        }
        return ActionFiles.resolve(context, file);
    }

    @Override
    public String toString() {
        return verbose;
    }
}
