package com.install4j.api.windows;

import java.io.File;

/**
 * File system locations of Windows.
 */
public class WinFileSystem {

    /**
     * Returns a special folder of the current user or, with allUsers, the one shared by all users.
     * Returns null if the environment does not name the folder.
     */
    public static File getSpecialFolder(SpecialFolder specialFolder, boolean allUsers) {
        switch (specialFolder) {
            case DESKTOP:
                return inDirectory(allUsers ? "PUBLIC" : "USERPROFILE", "Desktop");
            case LOCAL_APPDATA:
                return allUsers ? inDirectory("ProgramData", null) : inDirectory("LOCALAPPDATA", null);
            default:
                throw new IllegalArgumentException(specialFolder.toString());
        }
    }

    /**
     * The program files directory, for 64-bit programs on a 64-bit Windows.
     */
    public static File getProgramFilesDirectory() {
        String programFiles = System.getenv("ProgramW6432");
        if (programFiles == null) {
            programFiles = System.getenv("ProgramFiles");
        }
        return programFiles == null ? null : new File(programFiles);
    }

    private static File inDirectory(String environmentVariable, String child) {
        String directory = System.getenv(environmentVariable);
        if (directory == null) {
            return null;
        }
        return child == null ? new File(directory) : new File(directory, child);
    }
}
