/*
 * Configures the map-backed pair table for installer variables, giving its item nouns and Name and
 * Value headers; with no getHint override, no hint label is added below the table.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;

public class InstallerVariablesEditor extends MapPairTableEditor {

    @Override
    protected String getItemName() {
        return "installer variable";
    }

    @Override
    protected String getItemNamePlural() {
        return "installer variables";
    }

    @Override
    protected String getKeyHeader() {
        return "Name";
    }

    @Override
    protected String getValueHeader() {
        return "Value";
    }
}
