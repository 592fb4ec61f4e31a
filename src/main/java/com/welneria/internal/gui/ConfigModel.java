package com.welneria.internal.gui;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * The places where an application keeps its settings: the configuration directory and the
 * preferences node of its version.
 */
public class ConfigModel {

    private final File configDir;
    private final Preferences preferences;

    public ConfigModel(File configDir, Preferences preferences) {
        this.configDir = configDir;
        this.preferences = preferences;
    }
}
