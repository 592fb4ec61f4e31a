/*
 * Edits a String-to-String Map in place by listing its entries as fresh KeyValuePair rows and, on
 * ok, clearing the map and putting each row back.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapPairTableEditor extends AbstractPairTableEditor {
    private Map<String, String> map;

    @Override
    public boolean isOrdered() {
        // Unordered means the table rejects duplicate keys, which matches the map holding one
        // value per key.
        return false;
    }

    @Override
    protected List<KeyValuePair> toPairs(Object value) {
        storeMap(value);
        List<KeyValuePair> result = new ArrayList<KeyValuePair>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.add(new KeyValuePair(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private void storeMap(Object value) {
        map = (Map<String, String>) value;
    }

    @Override
    protected void fromPairs(List<KeyValuePair> data) {
        // Pairs are put in list order, so if a key repeats, the later row's value is the one kept.
        map.clear();
        for (KeyValuePair p : data) {
            map.put(p.getKey(), p.getValue());
        }
    }
}
