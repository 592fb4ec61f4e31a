package com.welneria.internal.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * The place a class was loaded from: a jar file or a class directory.
 */
public class ClasspathRoot {

    private final File location;

    private ClasspathRoot(File location) {
        this.location = location;
    }

    /**
     * The root of the given class. If the class has no code source that is a local file, the root is
     * not available.
     */
    public static ClasspathRoot forClass(Class<?> clazz) {
        return new ClasspathRoot(findLocation(clazz));
    }

    private static File findLocation(Class<?> clazz) {
        ProtectionDomain protectionDomain = clazz.getProtectionDomain();
        CodeSource codeSource = protectionDomain != null ? protectionDomain.getCodeSource() : null;
        URL url = codeSource != null ? codeSource.getLocation() : null;
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }

    public boolean isAvailable() {
        return location != null;
    }

    /**
     * Whether the class was loaded from a jar file.
     */
    public boolean isJar() {
        return location != null && location.isFile();
    }

    /**
     * The jar file or the class directory, or null if the root is not available.
     */
    public File getFile() {
        return location;
    }

    /**
     * The jar file, or null if the class was not loaded from a jar.
     */
    public File getJar() {
        return isJar() ? location : null;
    }

    /**
     * The directory of the root: the directory that holds the jar, or the class directory itself.
     * Null if the root is not available.
     */
    public File getRoot() {
        if (location == null) {
            return null;
        }
        return isJar() ? location.getAbsoluteFile().getParentFile() : location;
    }
}
