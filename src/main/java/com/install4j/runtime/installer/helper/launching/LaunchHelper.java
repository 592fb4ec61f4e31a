package com.install4j.runtime.installer.helper.launching;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts external applications.
 */
public class LaunchHelper {

    /**
     * Starts the application without waiting for it. Its output is read and discarded so that it
     * cannot block on a full pipe.
     */
    public static Process launchApplication(LaunchDescriptor descriptor) throws IOException {
        Process process = new ProcessBuilder(descriptor.getExecutable().getPath()).directory(descriptor.getWorkingDirectory()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        new ConsumerThread(process.getInputStream(), OutputStream.nullOutputStream()).start();
        return process;
    }

    /**
     * Copies a stream of a process to an output stream until the stream ends.
     */
    public static class ConsumerThread extends Thread {
        private final InputStream in;
        private final OutputStream out;

        public ConsumerThread(InputStream in, OutputStream out) {
            super("Process stream consumer");
            setDaemon(true);
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            try (InputStream input = in) {
                int read;
                while ((read = input.read(buffer)) != -1) {
                    synchronized (out) {
                        out.write(buffer, 0, read);
                    }
                }
                synchronized (out) {
                    out.flush();
                }
            } catch (IOException ignored) {
                // the process closed its stream
            }
        }
    }

    private LaunchHelper() {
    }
}
