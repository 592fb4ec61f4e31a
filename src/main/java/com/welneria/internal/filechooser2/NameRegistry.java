package com.welneria.internal.filechooser2;

import com.welneria.internal.model.NamedItem;

import java.util.Collection;

/**
 * Keeps the names of a list of items distinct.
 */
public final class NameRegistry {

    private NameRegistry() {
    }

    /**
     * Renames the item if another item of the list already has its name, by appending the lowest
     * number from 2 on that makes the name unique, for example "JDK 11 (2)".
     */
    public static void register(NamedItem item, Collection<? extends NamedItem> items) {
        String baseName = item.getName();
        String name = baseName;
        for (int i = 2; isTaken(name, item, items); i++) {
            name = baseName + " (" + i + ")";
        }
        if (!name.equals(baseName)) {
            item.setName(name);
        }
    }

    private static boolean isTaken(String name, NamedItem item, Collection<? extends NamedItem> items) {
        for (NamedItem other : items) {
            if (other != item && name.equals(other.getName())) {
                return true;
            }
        }
        return false;
    }
}
