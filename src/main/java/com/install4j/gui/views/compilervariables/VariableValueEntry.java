/*
 * Mutable label/value pair for property tables. The label is the name of an installer config and
 * cannot be changed, and the value is a free string. The copy constructor keeps the same config
 * object and copies only the value reference.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.gui.property.ValueEntry;
import com.install4j.config.installer.AbstractInstallerConfig;

public class VariableValueEntry implements ValueEntry {

    private AbstractInstallerConfig variable;
    private String value;

    public VariableValueEntry(VariableValueEntry entry) {
        this(entry.variable, entry.value);
    }

    public VariableValueEntry(AbstractInstallerConfig variable, String value) {
        this.variable = variable;
        this.value = value;
    }

    public AbstractInstallerConfig getVariable() {
        return variable;
    }

    @Override
    public String getLabel() {
        return variable.getName(false);
    }

    @Override
    public void setLabel(String label) {
        // The label is not editable
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
