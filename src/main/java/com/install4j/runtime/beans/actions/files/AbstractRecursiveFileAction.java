package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base class of the file actions that can descend into directories.
 */
public abstract class AbstractRecursiveFileAction extends AbstractFileAction {

    private boolean recursive = false;
    private boolean showProgress = false;
    private boolean showFileNames = false;

    /**
     * Calls visit for the file and, if recursive, for everything below it, parents before their
     * children.
     */
    protected boolean processRecursively(InstallerContext context, File file, FileVisitor visitor) throws IOException {
        if (showProgress && showFileNames) {
            context.getProgressInterface().setDetailMessage(file.getPath());
        }
        if (!visitor.visit(file)) {
            return false;
        }
        File[] children = recursive && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (!processRecursively(context, child, visitor)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected interface FileVisitor {
        boolean visit(File file) throws IOException;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }
}
