package com.install4j.runtime.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A properties file read as a resource bundle that falls back to a default bundle for keys that the
 * file does not define.
 */
public class DefaultPropertyResourceBundle extends PropertyResourceBundle {

    private DefaultPropertyResourceBundle(InputStream in, ResourceBundle defaultBundle) throws IOException {
        super(in);
        if (defaultBundle != null) {
            setParent(defaultBundle);
        }
    }

    public static ResourceBundle create(File file, ResourceBundle defaultBundle) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new DefaultPropertyResourceBundle(in, defaultBundle);
        }
    }
}
