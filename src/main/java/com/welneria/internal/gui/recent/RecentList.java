/*
 * Keeps a newest-first list of at most ten keys, each with an optional map of string properties,
 * and mirrors it into a preferences node under the user root. The constructor loads the node, and
 * each add, remove or clear rewrites it completely. Each stored value is the key followed by
 * tab-separated name=value pairs, and its preference name is the entry's position.
 */
package com.welneria.internal.gui.recent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public abstract class RecentList implements RecentItems {

    private static final int MAX_SIZE = 10;

    /**
     * Index 0 is the most recent key.
     */
    private LinkedList<String> keys = new LinkedList<>();
    private Map<String, Map<String, String>> entries = new HashMap<>();
    private String nodeName;

    public RecentList(String nodeName) {
        this.nodeName = nodeName;
        load();
    }

    /**
     * Moves an existing key to the front rather than duplicating it: [a, b] plus b gives [b, a].
     * An eleventh distinct key drops the oldest one.
     */
    public void addEntry(String key, Map<String, String> entryValues) {
        entries.put(key, entryValues);
        keys.remove(key);
        keys.addFirst(key);
        if (keys.size() > MAX_SIZE) {
            keys.removeLast();
        }
        save();
    }

    public void remove(String key) {
        entries.remove(key);
        keys.remove(key);
        save();
    }

    @Override
    public void clear() {
        keys.clear();
        entries.clear();
        save();
    }

    @Override
    public List<String> getItems() {
        return Collections.unmodifiableList(keys);
    }

    @NotNull
    @Override
    public Map<String, String> getEntries(String encodedFile) {
        // Never returns null; an unknown key yields an empty map.
        return Objects.requireNonNullElse(entries.get(encodedFile), Collections.emptyMap());
    }

    private Preferences getPreferences() {
        return Preferences.userRoot().node(nodeName);
    }

    private void save() {
        try {
            Preferences preferences = getPreferences();
            // Clearing first removes positions left over from a longer list, for example after
            // remove.
            preferences.clear();
            int i = 0;
            for (String key : keys) {
                // Preference names are "0", "1" and so on, in list order.
                preferences.put(String.valueOf(i++), serialize(key));
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * A key with no property map is stored bare; "f.txt" with {mode=r} becomes "f.txt\tmode=r".
     */
    private String serialize(String key) {
        Map<String, String> values = entries.get(key);
        if (values == null) {
            return key;
        }
        StringBuilder str = new StringBuilder();
        str.append(key);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            str.append('\t');
            str.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return str.toString();
    }

    /**
     * Sorting the names restores the saved order. Save writes at most ten names, "0" to "9", and
     * for those, string order equals number order. Empty values are skipped.
     */
    private void load() {
        keys.clear();
        Preferences preferences = getPreferences();
        try {
            String[] keys = preferences.keys();
            Arrays.sort(keys);
            for (String key : keys) {
                String value = preferences.get(key, null);
                if (value != null && value.length() > 0) {
                    this.keys.add(parseEntry(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text before the first tab is the key, and any pairs after it are stored in entries.
     */
    private String parseEntry(String value) {
        int entryMarker = value.indexOf('\t');
        if (entryMarker > -1) {
            String key = value.substring(0, entryMarker);
            Map<String, String> props = parseProperties(value.substring(entryMarker + 1));
            entries.put(key, props);
            return key;
        }
        return value;
    }

    private Map<String, String> parseProperties(String rest) {
        Map<String, String> ret = new HashMap<>();
        String[] entries = rest.split("\t");
        for (String entry: entries) {
            // Splits only at the first '=', so values may contain '=': "a=b=c" maps a to "b=c".
            String[] parts = entry.split("=", 2);
            ret.put(parts[0], parts[1]);
        }
        return ret;
    }
}
