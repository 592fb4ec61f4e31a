/*
 * Container of ValueVariable entries tied to one configuration root; createEntry lets the generic
 * container create new entries of this type.
 */
package com.install4j.config.variable;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

public class ValueVariableTable extends VariableContainer<ValueVariable> {
    public ValueVariableTable(VersionedConfig root) {
        super(root);
    }

    public ValueVariable createValueVariable() {
        return new ValueVariable(getRoot());
    }

    @Override
    public ConfigComponent createEntry() {
        return createValueVariable();
    }
}
