/*
 * Gives access to toolbar size settings and supplies the ShortcutConfig that
 * ShortcutConfig.initialize installs.
 */
package com.welneria.codeeditor.config;

import com.welneria.internal.util.ToolBarSize;

public interface ConfigProvider {
    void applySettings(ToolBarSize settings);
    ToolBarSize getSettings();
    ShortcutConfig getShortcutConfig();
}
