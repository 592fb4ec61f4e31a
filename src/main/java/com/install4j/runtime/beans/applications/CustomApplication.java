/*
 * Holds the settings of a project-defined application that gets its own executable: whether the
 * executable is created, single-instance behavior, the window title, an optional cancel message,
 * the working directory and the requested Windows execution level. It extends the path-based
 * application bean, so executable name, directory and the base application settings come from its
 * superclasses.
 */
package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * An installer application that the project defines and that is installed with the files.
 */
public class CustomApplication extends ApplicationWithPath {

    /**
     * True by default, unlike the other booleans here, which start as false, except
     * changeWorkingDir.
     */
    private boolean createExecutable = true;
    /**
     * No initializer, so false.
     */
    private boolean singleInstance;
    private String windowTitle = "";
    /**
     * False by default; cancelMessage keeps its text whether or not this flag is on.
     */
    private boolean showCancelMessage;
    private String cancelMessage = "";
    /**
     * True by default, so a new application starts with changing the working directory enabled.
     */
    private boolean changeWorkingDir = true;
    /**
     * The relative path "..", not an absolute one; in java.io.File terms it stays relative until
     * resolved against a base directory.
     */
    private File workingDir = new File("..");
    /**
     * AS_INVOKER by default, the lowest of the three levels in VistaExecutionLevel.
     */
    private VistaExecutionLevel vistaExecutionLevel = VistaExecutionLevel.AS_INVOKER;

    public boolean isCreateExecutable() {
        return createExecutable;
    }

    public void setCreateExecutable(boolean createExecutable) {
        this.createExecutable = createExecutable;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public boolean isShowCancelMessage() {
        return showCancelMessage;
    }

    public void setShowCancelMessage(boolean showCancelMessage) {
        this.showCancelMessage = showCancelMessage;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public boolean isChangeWorkingDir() {
        return changeWorkingDir;
    }

    public void setChangeWorkingDir(boolean changeWorkingDir) {
        this.changeWorkingDir = changeWorkingDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public VistaExecutionLevel getVistaExecutionLevel() {
        return vistaExecutionLevel;
    }

    public void setVistaExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        this.vistaExecutionLevel = vistaExecutionLevel;
    }
}
