package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the actions that install the files of the distribution tree.
 */
public abstract class AbstractInstallFilesAction extends AbstractInstallAction {

    private boolean showFileNames = true;
    private boolean acceptAllCertificates = false;
    private boolean delay = false;
    private boolean triggerReboot = false;
    private ScriptProperty fileFilterScript;
    private ScriptProperty directoryResolverScript;

    /**
     * Installs the files of the file sets whose ids are given, each source below the given
     * directory, to the same relative path in the installation directory.
     */
    protected boolean installFiles(InstallerContext context, File sourceRoot) throws UserCanceledException {
        ProgressInterface progress = context.getProgressInterface();
        List<File> sources = new ArrayList<>();
        collect(sourceRoot, sources);
        int count = 0;
        for (File source : sources) {
            if (progress.isCancelled()) {
                throw new UserCanceledException();
            }
            File destination = new File(context.getInstallationDirectory(), sourceRoot.toPath().relativize(source.toPath()).toString());
            if (showFileNames) {
                progress.setDetailMessage(destination.getPath());
            }
            if (!context.installFile(source, destination)) {
                return false;
            }
            progress.setPercentCompleted(++count * 100 / sources.size());
        }
        if (triggerReboot && context.isRebootRequired()) {
            context.triggerReboot(true);
        }
        return true;
    }

    private static void collect(File file, List<File> result) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                result.add(file);
            }
            return;
        }
        for (File child : children) {
            collect(child, result);
        }
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }

    public ScriptProperty getFileFilterScript() {
        return fileFilterScript;
    }

    public void setFileFilterScript(ScriptProperty fileFilterScript) {
        this.fileFilterScript = fileFilterScript;
    }

    public ScriptProperty getDirectoryResolverScript() {
        return directoryResolverScript;
    }

    public void setDirectoryResolverScript(ScriptProperty directoryResolverScript) {
        this.directoryResolverScript = directoryResolverScript;
    }
}
