package com.welneria.internal.util;

import org.jetbrains.annotations.NotNull;

/**
 * Information about the current Java runtime.
 *
 */
public class DesktopEnvironment {

    /**
     * Class initialization fails if the java.vendor property is absent.
     */
    public static final boolean isJetBrainsJvm = System.getProperty("java.vendor").toLowerCase().contains("jetbrains");

    /**
     * Whether the runtime reports changes of the Windows light or dark theme through the
     * "win.lightTheme.on" desktop property, which the JetBrains runtime provides.
     */
    public static final boolean supportsThemeChangeEvents = isJetBrainsJvm;

    /** The major version of the Java runtime we're currently running under. */
    public static final int javaMajorVersion = parseMajorVersion(System.getProperty("java.version"));

    public static final String versionPrefix = "1.";

    /**
     * Anything other than "32", including an absent property, counts as 64-bit.
     */
    public static final boolean is32Bit = "32".equals(System.getProperty("sun.arch.data.model"));
    public static final boolean is64Bit = !is32Bit;

    /**
     * Examples: "1.8.0_202" gives 8, "17.0.2" gives 17 and "21-ea" gives 21. If no leading digits
     * remain, Integer.parseInt throws.
     */
    public static int parseMajorVersion(@NotNull String version) {
        // Old-style versions start with "1.", and the major number follows that prefix.
        if (version.startsWith(versionPrefix)) {
            version = version.substring(versionPrefix.length());
        }
        int dotPos = version.indexOf('.');
        if (dotPos > -1) {
            version = version.substring(0, dotPos);
        }
        // cut off any non-digit suffix such as "-ea"
        for (int i = 0; i < version.length(); i++) {
            if (!Character.isDigit(version.charAt(i))) {
                version = version.substring(0, i);
                break;
            }
        }
        return Integer.parseInt(version);
    }

    public static boolean isJava9OrLater() {
        return javaMajorVersion >= 9;
    }

    public static boolean isJava11OrLater() {
        return javaMajorVersion >= 11;
    }

    public static boolean isJava17OrLater() {
        return javaMajorVersion >= 17;
    }

}
