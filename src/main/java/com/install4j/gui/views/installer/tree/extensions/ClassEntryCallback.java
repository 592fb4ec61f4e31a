/*
 * A callback that gets each enabled manifest entry along with its loaded class, and returns
 * whether it accepted it.
 */
package com.install4j.gui.views.installer.tree.extensions;

import java.util.Map;
import java.util.jar.Attributes;

public interface ClassEntryCallback {
    public boolean accept(Map.Entry<String, Attributes> entry, Class<?> clazz);
}
