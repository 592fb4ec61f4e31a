package com.install4j.runtime.installer.platform.unix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs external commands.
 */
public class Execution {

    /**
     * Runs the command and waits for it to terminate. The output of the command is discarded.
     *
     * @param workingDirectory the working directory of the command, or null for the current one
     * @return the exit code of the command
     */
    public static int executeAndWait(String[] command, File workingDirectory) throws IOException {
        Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).start();
        process.getOutputStream().close();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(OutputStream.nullOutputStream());
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while waiting for " + command[0], e);
        }
    }

    private Execution() {
    }
}
