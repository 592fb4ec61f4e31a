package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import java.io.IOException;

/**
 * Finds out whether the installer runs with full privileges: as root on Unix, as an elevated
 * administrator on Windows.
 */
public class PrivilegeCheck {

    private PrivilegeCheck() {
    }

    public static boolean hasFullPrivileges() {
        if (Util.isWindows()) {
            return Util.hasAllUserInstallationRights();
        }
        try {
            Process process = new ProcessBuilder("id", "-u").start();
            String uid = new String(process.getInputStream().readAllBytes()).trim();
            return "0".equals(uid);
        } catch (IOException e) {
            return "root".equals(System.getProperty("user.name"));
        }
    }
}
