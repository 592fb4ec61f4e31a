/*
 * Holds settings shared by the actions that install files, as bean properties with one getter and
 * one setter each. The accessors only read and write the fields and add no checks.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Base class of the actions that install the files of the distribution tree.
 */
public abstract class AbstractInstallFilesAction extends AbstractInstallAction {

    /**
     * A new action shows file names, and the other three flags start false.
     */
    private boolean showFileNames = true;
    private boolean acceptAllCertificates = false;
    private boolean delay = false;
    private boolean triggerReboot = false;
    /**
     * Both script properties are null until a setter assigns them, and the getters return null
     * until then.
     */
    private ScriptProperty fileFilterScript;
    private ScriptProperty directoryResolverScript;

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

    /**
     * The setters store the given reference as it is, so later changes to that ScriptProperty
     * object show through the getter.
     */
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
