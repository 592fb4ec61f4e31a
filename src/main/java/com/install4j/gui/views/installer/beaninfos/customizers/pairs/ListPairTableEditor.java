/*
 * Edits a List of KeyValuePair in place: the table works on clones, so closing without ok leaves
 * the original list untouched, and fromPairs replaces the list's contents with the edited pairs.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ListPairTableEditor extends AbstractPairTableEditor {
    private List<KeyValuePair> pairs;

    @Override
    public boolean isOrdered() {
        return true;
    }

    @Override
    protected List<KeyValuePair> toPairs(Object value) {
        storeList(value);
        List<KeyValuePair> result = new ArrayList<KeyValuePair>(pairs.size());
        for (KeyValuePair pair : pairs) {
            result.add(pair.clone());
        }
        return result;
    }

    private void storeList(Object value) {
        // Unchecked cast; the value must be a mutable List, because fromPairs clears it.
        pairs = (List<KeyValuePair>) value;
    }

    @Override
    protected void fromPairs(List<KeyValuePair> data) {
        pairs.clear();
        pairs.addAll(data);
    }
}
