/*
 * Shows a string map as one line of key/value text and parses such a line back. The line is built
 * by iterating the map's entries in the map's own order. Parsing fills a LinkedHashMap, so entries
 * keep the order they had in the text. Editing is done by the customizer class given at
 * construction.
 */
package com.install4j.gui.views.installer.beaninfos.converters;

import com.welneria.internal.util.Strings;
import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapConverter extends PairConverter {
    private String context;
    private Class<? extends MapPairTableEditor> customizerClass;

    public MapConverter(String context, Class<? extends MapPairTableEditor> customizerClass) {
        this.context = context;
        this.customizerClass = customizerClass;
    }

    @Override
    public Class getPropertyClass() {
        return Map.class;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public String toString(Object o) {
        StringBuilder result = new StringBuilder();
        Map<String, String> list = (Map<String, String>) o;
        if (list != null) {
            for (Map.Entry<String, String> entry : list.entrySet()) {
                // The separator goes only between entries: {a=1, b=2} gives "a=1; b=2".
                if (result.length() > 0) {
                    result.append("; ");
                }
                appendPair(result, entry.getKey(), entry.getValue());
            }
        }
        return result.toString();
    }

    @Override
    public boolean supportsFromString() {
        return false;
    }

    @Override
    public Object fromString(String s) {
        List<String> pairs = new ArrayList<String>();
        Strings.splitIntoWithDelimiter(pairs, s, "; ");
        // If the text repeats a key, its last value wins and the key stays in its first position.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (final String pair : pairs) {
            // Splits at the first "=" only, so "k=x=y" maps "k" to "x=y"; a piece with no "=" gets
            // an empty value.
            String[] parts = pair.split("=", 2);
            result.put(parts[0], parts.length == 2 ? parts[1] : "");
        }
        return result;
    }

    @Override
    public Class getPropertyCustomizerClass() {
        return customizerClass;
    }
}
