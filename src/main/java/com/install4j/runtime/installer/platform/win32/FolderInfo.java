package com.install4j.runtime.installer.platform.win32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Information about folders and drives on Windows. The Windows shell is asked through PowerShell
 * and cmd.
 */
public class FolderInfo {

    /** The drive type of a hard disk, as returned by getDriveType. */
    public static final int DRIVE_FIXED = 3;

    private static final String[] DRIVE_TYPES = {"Unknown", "NoRootDirectory", "Removable", "Fixed", "Network", "CDRom", "Ram"};

    /**
     * The Windows directory, for example C:\Windows.
     *
     * @throws UnsupportedOperationException if this is not Windows
     */
    public static File getWindowsDirectory() {
        checkWindows();
        String windowsDirectory = System.getenv("SystemRoot");
        if (windowsDirectory == null) {
            windowsDirectory = System.getenv("windir");
        }
        if (windowsDirectory == null) {
            throw new UnsupportedOperationException("Windows directory unknown");
        }
        return new File(windowsDirectory);
    }

    /**
     * The path of a special folder given by its CSIDL number, for example 7 for the startup folder.
     * If create is set, a missing folder is created. Returns null if the folder is unknown.
     */
    public static String getSpecialFolder(int csidl, boolean create) {
        checkWindows();
        String path = runPowerShell("[Environment]::GetFolderPath([Environment+SpecialFolder]" + csidl + ")");
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * The 8.3 form of a path that contains spaces or long names. Returns the path unchanged if it
     * has no short form.
     */
    public static String getShortPathName(String path) {
        checkWindows();
        String shortPath = run(new String[] {"cmd.exe", "/c", "for %I in (\"" + path + "\") do @echo %~sI"});
        return shortPath == null || shortPath.isEmpty() ? path : shortPath;
    }

    /**
     * The type of the drive with the root path, for example "C:\": 0 unknown, 1 no root directory,
     * 2 removable, 3 fixed, 4 network, 5 CD-ROM, 6 RAM disk.
     */
    public static int getDriveType(String rootPath) {
        checkWindows();
        String type = runPowerShell("([System.IO.DriveInfo]'" + rootPath.replace("'", "''") + "').DriveType");
        if (type != null) {
            for (int i = 0; i < DRIVE_TYPES.length; i++) {
                if (DRIVE_TYPES[i].equalsIgnoreCase(type)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static void checkWindows() {
        if (!System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows")) {
            throw new UnsupportedOperationException("only available on Windows");
        }
    }

    private static String runPowerShell(String command) {
        return run(new String[] {"powershell.exe", "-NoProfile", "-NonInteractive", "-Command", command});
    }

    private static String run(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            return out.toString(Charset.defaultCharset()).trim();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
