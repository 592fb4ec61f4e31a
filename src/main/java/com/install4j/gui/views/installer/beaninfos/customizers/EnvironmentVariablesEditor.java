/*
 * Configures the map-backed pair table as an editor for environment variable names and values,
 * supplying the item nouns, the column headers and a hint shown beneath the table.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;

public class EnvironmentVariablesEditor extends MapPairTableEditor {
    @Override
    protected String getItemName() {
        return "environment variable";
    }

    @Override
    protected String getItemNamePlural() {
        return "environment variables";
    }

    @Override
    protected String getKeyHeader() {
        return "Name";
    }

    @Override
    protected String getValueHeader() {
        return "Value";
    }

    @Override
    protected String getHint() {
        // Because this is non-null, the base editor adds a hint label below the table; returning
        // null would leave the label out.
        return "Reuse previous values or values of other environment variables with the syntax ${VARIABLE}. Path separators in variable values will be adjusted at runtime.";
    }
}
