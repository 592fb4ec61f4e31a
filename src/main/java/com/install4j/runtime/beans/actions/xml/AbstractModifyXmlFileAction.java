/*
 * Base class that gives every XML-modifying action two parser switches, validation and downloading
 * of external entities, both off by default and held as plain bean properties.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Base class of the actions that modify XML files.
 */
public abstract class AbstractModifyXmlFileAction extends AbstractInstallOrUninstallAction {

    /**
     * False by default, so subclasses start with validation switched off.
     */
    private boolean validating = false;
    /**
     * False by default; it has to be turned on through the setter.
     */
    private boolean downloadExternalEntities = false;

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }

    public boolean isDownloadExternalEntities() {
        return downloadExternalEntities;
    }

    public void setDownloadExternalEntities(boolean downloadExternalEntities) {
        this.downloadExternalEntities = downloadExternalEntities;
    }
}
