/*
 * Lists the application kinds a project can contain, each with a display name, a label, an
 * optional ID, a folder name and the Application class to instantiate. fromId maps a stored ID
 * back to a kind, createApplication builds the bean by reflection, and getOpposite pairs installer
 * with uninstaller.
 */
package com.install4j.config.actions;

import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;

public enum ApplicationType {

    INSTALL("Installation", "Installer", "installer", "installer", InstallerApplication.class),
    UNINSTALL("Uninstallation", "Uninstaller", "uninstaller", "uninstaller", UninstallerApplication.class),
    CUSTOM("Custom", "Custom application", null, "custom", CustomApplication.class),
    ANY("Any", "Any application", null, "any", null);

    private String displayName;
    private String label;
    private String id;
    private String folderName;
    private Class<? extends Application> applicationClass;

    /**
     * Only INSTALL and UNINSTALL have IDs, so any other or null ID, including "custom", falls back
     * to CUSTOM.
     */
    public static ApplicationType fromId(String id) {
        for (ApplicationType applicationType : values()) {
            String typeId = applicationType.getId();
            if (typeId != null && typeId.equals(id)) {
                return applicationType;
            }
        }
        return ApplicationType.CUSTOM;
    }

    private ApplicationType(String displayName, String label, String id, String folderName, Class<? extends Application> applicationClass) {
        this.displayName = displayName;
        this.label = label;
        this.id = id;
        this.folderName = folderName;
        this.applicationClass = applicationClass;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * ANY has no class and raises an AssertionError. Reflection failures are rethrown wrapped in a
     * RuntimeException.
     */
    public Application createApplication() {
        if (applicationClass == null) {
          throw new AssertionError(this);
        }
        try {
            return applicationClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * CUSTOM and ANY have no opposite and return null.
     */
    public ApplicationType getOpposite() {
        if (this == INSTALL) {
            return UNINSTALL;
        }
        if (this == UNINSTALL) {
            return INSTALL;
        }
        return null;
    }
}
