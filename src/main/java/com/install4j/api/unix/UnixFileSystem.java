package com.install4j.api.unix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

/**
 * File system operations on Unix-like systems.
 */
public class UnixFileSystem {

    /**
     * Sets the access mode of a file, either as an octal number like "755" or in the symbolic
     * form of chmod like "u+x". Returns whether the mode could be set.
     */
    public static boolean setMode(String mode, File file) {
        if (mode.matches("[0-7]{3,4}")) {
            try {
                Files.setPosixFilePermissions(file.toPath(), toPermissions(Integer.parseInt(mode, 8)));
                return true;
            } catch (IOException | UnsupportedOperationException e) {
                return false;
            }
        }
        try {
            return new ProcessBuilder("chmod", mode, file.getAbsolutePath()).start().waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static Set<PosixFilePermission> toPermissions(int mode) {
        StringBuilder symbolic = new StringBuilder();
        String letters = "rwx";
        for (int bit = 8; bit >= 0; bit--) {
            symbolic.append((mode & (1 << bit)) != 0 ? letters.charAt((8 - bit) % 3) : '-');
        }
        return PosixFilePermissions.fromString(symbolic.toString());
    }

    /**
     * Returns whether the file is a symbolic link and where it points, or null if the file does
     * not exist.
     */
    public static FileInformation getFileInformation(File file) {
        Path path = file.toPath();
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            return null;
        }
        if (Files.isSymbolicLink(path)) {
            try {
                return new FileInformation(true, Files.readSymbolicLink(path).toString());
            } catch (IOException e) {
                return new FileInformation(true, null);
            }
        }
        return new FileInformation(false, null);
    }

    /**
     * The login shell of the user, or /bin/sh if none is set.
     */
    public static String getShell() {
        String shell = System.getenv("SHELL");
        return shell == null || shell.isEmpty() ? "/bin/sh" : shell;
    }

    /**
     * Returns the executable with the given name in the directories of the PATH environment
     * variable, or null if there is none.
     */
    public static File findExecutableInPath(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String directory : path.split(File.pathSeparator)) {
            if (directory.isEmpty()) {
                continue;
            }
            File executable = new File(directory, name);
            if (executable.isFile() && executable.canExecute()) {
                return executable;
            }
        }
        return null;
    }

    /**
     * Information on a file that the Java file API does not give directly.
     */
    public static class FileInformation {

        private final boolean link;
        private final String linkTarget;

        public FileInformation(boolean link, String linkTarget) {
            this.link = link;
            this.linkTarget = linkTarget;
        }

        public boolean isLink() {
            return link;
        }

        /**
         * The target of a symbolic link as stored in the link, which may be a relative path.
         */
        public String getLinkTarget() {
            return linkTarget;
        }
    }
}
