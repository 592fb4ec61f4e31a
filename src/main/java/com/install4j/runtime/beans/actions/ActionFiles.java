package com.install4j.runtime.beans.actions;

import com.install4j.api.context.Context;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File helpers shared by the actions: relative paths are resolved against the installation directory.
 */
public class ActionFiles {

    private ActionFiles() {
    }

    public static File resolve(Context context, File file) {
        if (file == null || file.isAbsolute()) {
            return file;
        }
        return new File(context.getInstallationDirectory(), file.getPath());
    }

    public static File resolve(Context context, String path) {
        return path == null ? null : resolve(context, new File(path));
    }

    public static Charset charset(String encoding) {
        return encoding == null || encoding.trim().isEmpty() ? Charset.defaultCharset() : Charset.forName(encoding.trim());
    }

    public static String[] lines(String text) {
        return text == null || text.trim().isEmpty() ? new String[0] : text.trim().split("\\s*\\r?\\n\\s*");
    }

    public static void deleteRecursively(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null && !Files.isSymbolicLink(file.toPath())) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }

    public static int runCommand(String... command) throws IOException {
        Process process = new ProcessBuilder(command).inheritIO().start();
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
