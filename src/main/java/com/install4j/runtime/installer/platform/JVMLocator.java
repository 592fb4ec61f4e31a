/*
 * Decides whether a directory holds a Java installation and which version it is. getJVMLocation
 * first looks for bin/java in the directory, then in Contents/Home. It takes the version from the
 * release file, or else by running java -version, and returns null when neither yields one.
 * JVMLocation holds the result.
 */
package com.install4j.runtime.installer.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognizes Java installations in directories.
 */
public class JVMLocator {

    /**
     * Captures the quoted text after version, for example 17.0.2 from a line like openjdk version
     * "17.0.2".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("version \"([^\"]+)\"");

    /**
     * Returns the Java installation in the directory, or null if the directory holds none. On macOS,
     * the directory may also be a bundle with the Java home in Contents/Home.
     */
    public static JVMLocation getJVMLocation(File directory) {
        File home = directory;
        // The directory itself is tried as the Java home first, Contents/Home only if it has no
        // java executable.
        if (findExecutable(home, "java") == null) {
            home = new File(directory, "Contents/Home");
            if (findExecutable(home, "java") == null) {
                return null;
            }
        }
        String version = readReleaseVersion(home);
        // Running java is the slower fallback, used only when the release file gives no version.
        if (version == null) {
            version = runVersion(findExecutable(home, "java"));
        }
        if (version == null) {
            return null;
        }
        // Counts as a JDK when bin also holds javac.
        return new JVMLocation(home, version, findExecutable(home, "javac") != null);
    }

    private static File findExecutable(File home, String name) {
        File bin = new File(home, "bin");
        // The plain name is tried before the .exe name, so both Unix and Windows layouts are
        // found.
        for (String fileName : new String[] {name, name + ".exe"}) {
            File file = new File(bin, fileName);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static String readReleaseVersion(File home) {
        File releaseFile = new File(home, "release");
        if (!releaseFile.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(releaseFile)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        String version = properties.getProperty("JAVA_VERSION");
        // The release file quotes its values, for example JAVA_VERSION="17.0.2" becomes 17.0.2.
        return version == null ? null : version.replace("\"", "").trim();
    }

    private static String runVersion(File javaExecutable) {
        try {
            // java -version writes to standard error, so it is merged into the stream that is
            // read.
            Process process = new ProcessBuilder(javaExecutable.getPath(), "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            // Waits only after reading all output, so the process cannot block on a full pipe; its
            // exit code is not checked.
            process.waitFor();
            // Returns null when the output holds no quoted version.
            Matcher matcher = VERSION_PATTERN.matcher(out.toString(Charset.defaultCharset()));
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * A Java installation: its home directory, its version and whether it is a JDK with a compiler.
     */
    public static class JVMLocation {
        private final File home;
        private final String version;
        private final boolean jdk;

        public JVMLocation(File home, String version, boolean jdk) {
            this.home = home;
            this.version = version;
            this.jdk = jdk;
        }

        public File getHome() {
            return home;
        }

        public String getVersion() {
            return version;
        }

        public boolean isJDK() {
            return jdk;
        }
    }
}
