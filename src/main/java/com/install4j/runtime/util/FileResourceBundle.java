package com.install4j.runtime.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A resource bundle read from a UTF-8 encoded messages file with "key=value" lines. Keys may be
 * written and looked up with or without a leading dot: ".ButtonCancel" and "ButtonCancel" name the
 * same message. Keys that are not found are looked up in the parent bundle.
 */
public class FileResourceBundle extends ResourceBundle {

    private final Properties properties = new Properties();

    public FileResourceBundle(File file, ResourceBundle parent) throws IOException {
        Properties read = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read.load(reader);
        }
        for (String key : read.stringPropertyNames()) {
            properties.setProperty(normalizeKey(key), read.getProperty(key));
        }
        if (parent != null) {
            setParent(parent);
        }
    }

    /**
     * The messages of this file only, without those of the parent bundle.
     */
    public Properties getProperties() {
        return properties;
    }

    @Override
    protected Object handleGetObject(String key) {
        return properties.getProperty(normalizeKey(key));
    }

    @Override
    protected Set<String> handleKeySet() {
        return properties.stringPropertyNames();
    }

    @Override
    public Enumeration<String> getKeys() {
        Set<String> keys = new LinkedHashSet<>(properties.stringPropertyNames());
        if (parent != null) {
            keys.addAll(Collections.list(parent.getKeys()));
        }
        return Collections.enumeration(keys);
    }

    private static String normalizeKey(String key) {
        return key.startsWith(".") ? key.substring(1) : key;
    }
}
