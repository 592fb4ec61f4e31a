/*
 * A lazily created, single ConfigProvider that reads and writes the editor toolbar size through
 * the application context and supplies the editor keymap.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.codeeditor.config.ShortcutConfig;
import com.welneria.internal.util.ToolBarSize;
import com.install4j.config.ApplicationContext;
import com.install4j.config.editor.EditorKeymap;

public class SettingsAccessor implements ConfigProvider {
    private static SettingsAccessor instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static SettingsAccessor getInstance() {
        if (instance == null) {
            instance = new SettingsAccessor();
        }
        return instance;
    }

    private SettingsAccessor() {
    }

    /**
     * Writes the toolbar size straight into the application context, which getSettings reads back.
     */
    public void applySettings(ToolBarSize toolBarSize) {
        ApplicationContext.getInstance().setEditorIconMode(toolBarSize);
    }

    public ToolBarSize getSettings() {
        return ApplicationContext.getInstance().getEditorIconMode();
    }

    /**
     * A new EditorKeymap is built on each call.
     */
    public ShortcutConfig getShortcutConfig() {
        return new EditorKeymap();
    }
}
