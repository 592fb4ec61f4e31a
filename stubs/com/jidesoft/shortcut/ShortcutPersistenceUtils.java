// Stand-in for JIDE Action Framework's ShortcutPersistenceUtils (commercial, not on Maven Central): saves
// and loads the shortcuts of the editable schemas (and the active schema) as an XML properties file.
package com.jidesoft.shortcut;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ShortcutPersistenceUtils {
    private static final String ACTIVE_KEY = "activeSchema";
    private static final String SEPARATOR = "|";

    private ShortcutPersistenceUtils() {
    }

    public static void save(ShortcutSchemaManager manager, String fileName) throws IOException {
        Properties properties = new Properties();
        if (manager.getActiveShortcutSchemaName() != null) {
            properties.setProperty(ACTIVE_KEY, manager.getActiveShortcutSchemaName());
        }
        for (ShortcutSchema schema : manager.getShortcutSchemas()) {
            if (!schema.isEditable()) {
                continue;
            }
            for (String command : schema.getLocalShortcutKeys()) {
                StringBuilder value = new StringBuilder();
                for (Shortcut shortcut : schema.getShortcuts(command)) {
                    if (value.length() > 0) {
                        value.append(SEPARATOR);
                    }
                    value.append(shortcut.toPersistentString());
                }
                properties.setProperty(schema.getName() + SEPARATOR + command, value.toString());
            }
        }
        try (OutputStream out = new FileOutputStream(fileName)) {
            properties.storeToXML(out, "shortcuts");
        }
    }

    public static void load(ShortcutSchemaManager manager, String fileName) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(fileName)) {
            properties.loadFromXML(in);
        }
        for (String key : properties.stringPropertyNames()) {
            int split = key.indexOf(SEPARATOR);
            if (split < 0) {
                continue;
            }
            ShortcutSchema schema = manager.getShortcutSchema(key.substring(0, split));
            if (schema == null || !schema.isEditable()) {
                continue;
            }
            List<Shortcut> shortcuts = new ArrayList<>();
            for (String text : properties.getProperty(key).split("\\" + SEPARATOR)) {
                if (!text.isBlank()) {
                    shortcuts.add(Shortcut.valueOf(text));
                }
            }
            schema.setShortcuts(key.substring(split + 1), shortcuts);
        }
        String active = properties.getProperty(ACTIVE_KEY);
        if (active != null && manager.getShortcutSchema(active) != null) {
            manager.setActiveShortcutSchema(active);
        }
    }
}
