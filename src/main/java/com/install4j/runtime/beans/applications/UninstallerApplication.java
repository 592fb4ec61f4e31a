package com.install4j.runtime.beans.applications;

/**
 * The uninstaller of the project.
 */
public class UninstallerApplication extends ApplicationWithPath {

    public UninstallerApplication() {
        setExecutableName("uninstall");
    }
}
