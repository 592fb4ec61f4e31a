/*
 * Table row for one compiler variable of a media file. getDefaultValue returns the variable's name
 * and getBaseValue the value stored on the variable itself, while the row's own value is the media
 * file's entry. When the row changes, onChanged writes the current value into the media file's
 * variable table under the variable name.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.property.PropertyItem;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableTable;

public class VariableRow extends PropertyItem {

    private final Variable variable;
    private VariableTable variableStore;

    public VariableRow(Variable variable, String value, VariableTable variableStore, ModifiedListener modifiedListener) {
        super(value, modifiedListener);
        this.variable = variable;
        this.variableStore = variableStore;
    }

    @Override
    protected String getDefaultValue() {
        return variable.getName();
    }

    @Override
    protected String getBaseValue() {
        return variable.getValue();
    }

    @Override
    protected void onChanged() {
        variableStore.setValue(getDefaultValue(), getValue());
    }
}
