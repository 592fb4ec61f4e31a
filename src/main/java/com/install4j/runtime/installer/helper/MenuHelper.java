package com.install4j.runtime.installer.helper;

/**
 * Names of the menu entries that installers create on Linux desktops.
 */
public class MenuHelper {

    /**
     * The name of a desktop file without the ".desktop" extension. xdg-desktop-menu requires a
     * vendor prefix that is separated by a dash, so the name of the installation directory is used
     * as the prefix, for example "myapp-launcher" for the launcher "launcher" in "/opt/myapp".
     * Characters other than letters, digits, '-', '_' and '.' are replaced with '_'.
     */
    public static String getRelativeDesktopFileName(String installDir, String launcherName) {
        String normalized = installDir.replace('\\', '/');
        while (normalized.endsWith("/") && normalized.length() > 1) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        String vendor = sanitize(normalized.substring(normalized.lastIndexOf('/') + 1)).replace('-', '_');
        if (vendor.isEmpty()) {
            vendor = "install4j";
        }
        return vendor + "-" + sanitize(launcherName);
    }

    private static String sanitize(String name) {
        StringBuilder result = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            result.append(Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '_' || c == '.' ? c : '_');
        }
        return result.toString();
    }

    private MenuHelper() {
    }
}
