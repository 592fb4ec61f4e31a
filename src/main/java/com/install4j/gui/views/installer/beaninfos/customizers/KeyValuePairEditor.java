/*
 * Configures the list-backed pair table for key-value pairs, supplying labels, headers and a hint;
 * because the list editor reports itself ordered, the table keeps entries in row order and accepts
 * repeated keys.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.ListPairTableEditor;

public class KeyValuePairEditor extends ListPairTableEditor {
    @Override
    protected String getItemName() {
        return "key-value pair";
    }

    @Override
    protected String getItemNamePlural() {
        return "key-value pairs";
    }

    @Override
    protected String getKeyHeader() {
        return "Key";
    }

    @Override
    protected String getValueHeader() {
        return "Value";
    }

    @Override
    protected String getHint() {
        return "Keys and values will be URL-encoded automatically.\nYou can add multiple keys with the same value.";
    }
}
