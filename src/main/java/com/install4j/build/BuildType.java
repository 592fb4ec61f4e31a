/*
 * Lists the kinds of build, each with a display label, and helps pick the content files config for
 * the host operating system family.
 */
package com.install4j.build;

import com.install4j.api.Util;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.installer.AbstractInstallerConfig;

import java.util.Collections;
import java.util.List;

public enum BuildType {
    BUILD("Build"), DRY_RUN("Dry run"), LAUNCHERS_ONLY("Launchers only"), TEST_INSTALLER("Incremental test build");

    private String label;

    /**
     * Returns a one-element list with the first ContentFilesConfig whose OS family equals the host
     * platform name, or null if none matches; other config types are skipped.
     */
    public static List<AbstractInstallerConfig> selectPlatformItem(List<AbstractInstallerConfig> itemsToBuild) {
        String platform = getPlatformName();
        for (AbstractInstallerConfig i : itemsToBuild) {
            if (i instanceof ContentFilesConfig) {
                if (i.getOsFamily().equals(platform)) {
                    return Collections.singletonList(i);
                }
            }
        }
        return null;
    }

    /**
     * Maps the host to windows, macos or unix, with unix used for every system that is not Windows
     * or macOS.
     */
    public static String getPlatformName() {
        String platform;
        if (Util.isWindows()) {
            platform = "windows";
        } else if (Util.isMacOS()) {
            platform = "macos";
        } else {
            platform = "unix";
        }
        return platform;
    }

    BuildType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
