/*
 * Carries a default value and an array of allowed values next to an editor context name, for a
 * choice-style cell editor; both are stored and returned as the same references.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.EditorContext;

public class ChoiceEditorContext extends EditorContext {
    private final String defaultValue;
    private final String[] values;

    public ChoiceEditorContext(String name, String defaultValue, String[] values) {
        super(name);
        this.defaultValue = defaultValue;
        this.values = values;
    }

    /**
     * Uses an empty string as the context name.
     */
    public ChoiceEditorContext(String defaultValue, String[] values) {
        this("", defaultValue, values);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String[] getValues() {
        return values;
    }
}
