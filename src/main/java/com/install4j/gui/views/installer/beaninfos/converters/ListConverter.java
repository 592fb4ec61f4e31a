/*
 * Shows a list of key/value pairs as one line of text and parses such a line back. toString joins
 * the pairs with "; " through the shared pair formatting, and fromString splits on the same
 * delimiter. Editing itself is done by the customizer class given at construction.
 */
package com.install4j.gui.views.installer.beaninfos.converters;

import com.welneria.internal.util.Strings;
import com.install4j.gui.views.installer.beaninfos.customizers.pairs.ListPairTableEditor;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ListConverter extends PairConverter {

    private String context;
    private Class<? extends ListPairTableEditor> customizerClass;

    public ListConverter(String context, Class<? extends ListPairTableEditor> customizerClass) {
        this.context = context;
        this.customizerClass = customizerClass;
    }

    @Override
    public Class getPropertyClass() {
        return List.class;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public String toString(Object o) {
        StringBuilder result = new StringBuilder();
        // A null list renders as an empty string.
        List<KeyValuePair> list = (List<KeyValuePair>) o;
        if (list != null) {
            for (KeyValuePair curr : list) {
                // The separator goes only between pairs, so one pair {a,b} gives "a=b" and two
                // give "a=b; c=d".
                if (result.length() > 0) {
                    result.append("; ");
                }
                appendPair(result, curr.getKey(), curr.getValue());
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
        List<KeyValuePair> result = new ArrayList<KeyValuePair>();
        for (final String pair : pairs) {
            // The limit of 2 splits at the first "=" only: "a=b=c" gives key "a" and value "b=c".
            String[] parts = pair.split("=", 2);
            // A piece with no "=" becomes a key with an empty value.
            result.add(new KeyValuePair(parts[0], parts.length == 2 ? parts[1] : ""));
        }
        return result;
    }

    @Override
    public Class getPropertyCustomizerClass() {
        return customizerClass;
    }
}
