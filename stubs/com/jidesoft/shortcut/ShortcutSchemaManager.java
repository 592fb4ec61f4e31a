// Stand-in for JIDE Action Framework's ShortcutSchemaManager (commercial, not on Maven Central): the
// shortcut schemas of an application and the active one.
package com.jidesoft.shortcut;

import javax.swing.event.EventListenerList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShortcutSchemaManager {
    private final Map<String, ShortcutSchema> schemas = new LinkedHashMap<>();
    private final EventListenerList listeners = new EventListenerList();
    private String activeShortcutSchemaName;

    public void addShortcutSchema(ShortcutSchema schema) {
        schemas.put(schema.getName(), schema);
        if (activeShortcutSchemaName == null) {
            activeShortcutSchemaName = schema.getName();
        }
    }

    public ShortcutSchema getShortcutSchema(String name) {
        return schemas.get(name);
    }

    public ShortcutSchema[] getShortcutSchemas() {
        return schemas.values().toArray(new ShortcutSchema[0]);
    }

    public String getActiveShortcutSchemaName() {
        return activeShortcutSchemaName;
    }

    public ShortcutSchema getActiveShortcutSchema() {
        return schemas.get(activeShortcutSchemaName);
    }

    public void setActiveShortcutSchema(String name) {
        if (!schemas.containsKey(name)) {
            throw new IllegalArgumentException("no shortcut schema " + name);
        }
        activeShortcutSchemaName = name;
        fireShortcutSchemaChanged(new ShortcutSchemaEvent(this, ShortcutSchemaEvent.SHORTCUT_SCHEMA_CHANGED, name));
    }

    public void addShortcutSchemaListener(ShortcutSchemaListener listener) {
        listeners.add(ShortcutSchemaListener.class, listener);
    }

    public void removeShortcutSchemaListener(ShortcutSchemaListener listener) {
        listeners.remove(ShortcutSchemaListener.class, listener);
    }

    public void fireShortcutSchemaChanged(ShortcutSchemaEvent event) {
        for (ShortcutSchemaListener listener : listeners.getListeners(ShortcutSchemaListener.class)) {
            listener.shortcutSchemaChanged(event);
        }
    }
}
