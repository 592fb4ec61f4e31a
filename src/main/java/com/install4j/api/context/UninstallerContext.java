package com.install4j.api.context;

/**
 * The context of an uninstaller: what the uninstaller offers besides the common context.
 */
public interface UninstallerContext extends Context {

    /**
     * Whether the uninstaller runs because a newer version is being installed.
     */
    boolean isUninstallForUpgrade();
}
