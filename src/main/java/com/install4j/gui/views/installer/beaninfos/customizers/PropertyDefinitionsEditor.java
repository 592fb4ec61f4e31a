/*
 * Configures the map-backed pair table for property definitions, so entries are stored as a map in
 * which each property name appears once; it supplies the item nouns and both column headers.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;

public class PropertyDefinitionsEditor extends MapPairTableEditor {
    @Override
    protected String getItemName() {
        return "property definition";
    }

    @Override
    protected String getItemNamePlural() {
        return "property definitions";
    }

    @Override
    protected String getKeyHeader() {
        return "Property name";
    }

    @Override
    protected String getValueHeader() {
        return "Property value";
    }
}
