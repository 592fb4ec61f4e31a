// Stand-in for JIDE Action Framework's ShortcutSchema (commercial, not on Maven Central): a named set of
// shortcuts per command. Commands that the schema does not set itself take the shortcuts of its
// parent schema.
package com.jidesoft.shortcut;

import javax.swing.KeyStroke;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortcutSchema {
    private final String name;
    private final ShortcutSchema parent;
    private final Map<String, List<Shortcut>> shortcuts = new LinkedHashMap<>();
    private boolean editable = true;

    public ShortcutSchema(String name, ShortcutSchema parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public ShortcutSchema getParent() {
        return parent;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The commands that this schema sets itself (not through its parent). */
    public List<String> getLocalShortcutKeys() {
        return new ArrayList<>(shortcuts.keySet());
    }

    /** All commands with shortcuts here or in a parent. */
    public Set<String> getShortcutKeys() {
        Set<String> keys = parent != null ? parent.getShortcutKeys() : new LinkedHashSet<>();
        keys.addAll(shortcuts.keySet());
        return keys;
    }

    public Shortcut[] getShortcuts(String command) {
        List<Shortcut> list = shortcuts.get(command);
        if (list == null) {
            return parent != null ? parent.getShortcuts(command) : new Shortcut[0];
        }
        return list.toArray(new Shortcut[0]);
    }

    public void setShortcuts(String command, List<Shortcut> list) {
        shortcuts.put(command, new ArrayList<>(list));
    }

    /** Removes the command's shortcuts here, so that it has none (also none from the parent). */
    public void clearShortcuts(String command) {
        shortcuts.put(command, new ArrayList<>());
    }

    /** Adds a shortcut to the command; a null shortcut only lists the command. With override false an inherited set is extended. */
    public void addShortcut(String command, Shortcut shortcut, boolean override) {
        List<Shortcut> list = shortcuts.get(command);
        if (list == null) {
            list = new ArrayList<>();
            if (!override && parent != null) {
                list.addAll(List.of(parent.getShortcuts(command)));
            }
            shortcuts.put(command, list);
        }
        if (shortcut != null && !list.contains(shortcut)) {
            list.add(shortcut);
        }
    }

    public void removeShortcut(String command, Shortcut shortcut) {
        List<Shortcut> list = new ArrayList<>(List.of(getShortcuts(command)));
        if (list.remove(shortcut)) {
            shortcuts.put(command, list);
        }
    }

    /** The command whose single-stroke keyboard shortcut is this key stroke, or null. */
    public String getCommand(KeyStroke keyStroke) {
        for (String command : getShortcutKeys()) {
            for (Shortcut shortcut : getShortcuts(command)) {
                if (shortcut instanceof KeyboardShortcut) {
                    KeyStroke[] strokes = ((KeyboardShortcut)shortcut).getKeyStrokes();
                    if (strokes.length == 1 && strokes[0].equals(keyStroke)) {
                        return command;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
