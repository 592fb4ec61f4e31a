package com.welneria.internal.util;

import com.welneria.internal.io.FileUtils;
import com.install4j.api.Util;
import com.install4j.api.windows.SpecialFolder;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Platform {
    public static final String ARCH = System.getProperty("os.arch");

    private static boolean windowsProbed = false;
    private static boolean windowsDirAvailable = false;

    public static String osName() {
        if (Util.isWindows()) {
            return "windows";
        } else if (Util.isLinux()) {
            return "linux";
        } else if (Util.isMacOS()) {
            return "macos";
        } else if (Util.isSolaris()) {
            return "solaris";
        } else if (Util.isHpux()) {
            return "hpux";
        } else if (Util.isAix()) {
            return "aix";
        }
        return "unknown";
    }

    public static File getJvmRoot() {
        if (Util.isWindows()) {
            return new File(WinFileSystem.getProgramFilesDirectory(), "Java");
        } else if (Util.isMacOS()) {
            return new File("/Library/Java/JavaVirtualMachines");
        }
        return null;
    }

    /**
     * Returns {@code true} if {@code file} lives on a local, fixed-disk volume (as
     * opposed to a removable drive, network/UNC share, optical disc, or a RAM disk).
     * Always {@code true} outside Windows or when the native Windows support is unavailable.
     */
    public static boolean isFixedDrive(File file) {
        // The drive root is the first three characters, e.g. "C:\\" from "C:\\foo\\bar".
        if (Util.isWindows() && hasWindowsDirectory()) {
            // drive type 3 is DRIVE_FIXED; removable, network, CD-ROM and
            // RAM-disk volumes report other drive types
            String path = file.getAbsolutePath();
            if (path.length() >= 3 && !path.startsWith("\\")) {
                String rootPath = path.substring(0, 3);
                return FolderInfo.getDriveType(rootPath) == 3;
            }
            // paths without a drive root (such as UNC paths) are not treated as fixed
            return false;
        }
        return true;
    }

    public static void openMailto(String emailAddress, String subject, String body) {
        // mailto urls: mailto:someone@example.com?subject=xxx&cc=xxx&body=xxx
        String mailURLSpec = "mailto:" + emailAddress;
        if (subject != null) {
            mailURLSpec += "?subject=" + subject;
        }

        if (body != null) {
            // The first parameter must open with "?", so body uses "&" only when subject already
            // took it.
            mailURLSpec += ((subject == null) ? "?" : "&") + "body=" + body;
        }

        URL theURL = null;
        try {
            // Only spaces are encoded, so other reserved characters in subject or body pass into
            // the URL unchanged.
            theURL = new URL(TextUtils.encodeSpaces(mailURLSpec));
            Util.showUrl(theURL);
        } catch (MalformedURLException murle) {
            murle.printStackTrace();
        }
    }

    public static String[] terminalCommand(String cmd) {
        return Platform.buildTerminalCommand(new String[]{cmd});
    }

    /**
     * Wraps the given command arguments in a platform-specific shell invocation
     * which opens a native command prompt (on Windows) or an xterm terminal. After the
     * command has finished, the terminal stays open (cmd /K on Windows, -hold for xterm)
     * so that its output can be inspected.
     *
     * @param command the command arguments to pass to a shell on the given platform
     * @return the command arguments to pass to the associated (native) {@link Process}
     */
    public static String[] buildTerminalCommand(String[] command) {
        String[] terminalPrefix;  // the terminal invocation placed before the command

        if (Util.isWindows()) {
            // start a new command prompt that stays open (/K) and wait for it (/WAIT)
            terminalPrefix = new String[]{"cmd", "/C", "start", "/WAIT", "cmd", "/K"};
        } else {
            // open an xterm that stays open after the command ends
            terminalPrefix = new String[]{"xterm", "-hold", "-e"};
        }

        // The prefix comes first and the command is appended unchanged, e.g. {"ls"} becomes xterm
        // -hold -e ls.
        String[] newCommand = new String[terminalPrefix.length + command.length];
        System.arraycopy(terminalPrefix, 0, newCommand, 0, terminalPrefix.length);
        System.arraycopy(command, 0, newCommand, terminalPrefix.length, command.length);
        return newCommand;
    }

    public static boolean is32Bit() {
        // Matches names like "x86" or "i386" but rejects "x86_64"; other 32-bit architectures
        // report false.
        return ARCH.contains("86") && !ARCH.contains("64");
    }

    public static boolean is64Bit() {
        return ARCH.equals("amd64") || ARCH.equals("x86_64");
    }

    /**
     * The probe runs once and its result is cached, and any Throwable, including a link error from
     * missing native support, counts as unavailable.
     */
    public static synchronized boolean hasWindowsDirectory() {
        if (!windowsProbed) {
            windowsProbed = true;
            try {
                FolderInfo.getWindowsDirectory();
                windowsDirAvailable = true;
            } catch (Throwable t) {
            }
        }
        return windowsDirAvailable;
    }

    private static File platformDir(String macSubdir, String xdgVar, String xdgFallback) {
        if (Util.isWindows()) {
            // Without native support the usual LocalAppData path under user.home is assumed.
            if (!hasWindowsDirectory()) {
                // Standard path
                return new File(System.getProperty("user.home"), "AppData\\Local");
            }
            File windowsLocalAppData = WinFileSystem.getSpecialFolder(SpecialFolder.LOCAL_APPDATA, false);
            if (windowsLocalAppData != null) {
                return FileUtils.canonicalOrAbsolute(windowsLocalAppData);
            }
        } else if (Util.isMacOS()) {
            return FileUtils.canonicalOrAbsolute(new File(System.getProperty("user.home"), "Library/" + macSubdir));
        } else {
            // Linux and other unix-like systems
            String env = System.getenv(xdgVar);
            if (env != null) {
                return FileUtils.canonicalOrAbsolute(new File(env));
            }
        }
        // Reached on Windows when the special folder lookup returns null, or on unix when the XDG
        // variable is unset.
        return FileUtils.canonicalOrAbsolute(new File(System.getProperty("user.home"), xdgFallback));
    }

    /** Returns the "user config" directory. */
    public static File configDir() {
        return platformDir("Application Support", "XDG_CONFIG_HOME", ".config");
    }

    /** Returns the "user cache" directory. */
    public static File cacheDir() {
        return platformDir("Caches", "XDG_CACHE_HOME", ".cache");
    }

    /** Returns the "user data" directory. */
    public static File dataDir() {
        return platformDir("Application Support", "XDG_DATA_HOME", ".local/share");
    }

    /**
     * A subdir starting with "." is a home-relative dot folder, e.g. ".myapp" resolves to
     * ~/.myapp, not under base.
     */
    private static File resolveIn(File base, String subdir) {
        return subdir.startsWith(".")
                ? FileUtils.canonicalOrAbsolute(new File(System.getProperty("user.home"), subdir))
                : FileUtils.canonicalOrAbsolute(new File(base, subdir));
    }

    public static File configSubdir(String subdir) {
        return resolveIn(configDir(), subdir);
    }

    public static File dataSubdir(String subdir) {
        return resolveIn(dataDir(), subdir);
    }
}
