/*
 * Stores variables as entries tagged with Variable.TAG_NAME inside a "variables" element;
 * subclasses decide which entry type createEntry builds.
 */
package com.install4j.config.variable;

import com.melmedor.config.VersionedConfig;
import com.melmedor.config.container.EntryContainer;

public abstract class VariableContainer<C extends Variable> extends EntryContainer<C> {
    private static final String ROOT_ELEMENT_NAME = "variables";

    public VariableContainer(VersionedConfig root) {
        super(root);
    }

    @Override
    protected String getContainerTag() {
        return ROOT_ELEMENT_NAME;
    }

    @Override
    protected String getEntryTag() {
        return Variable.TAG_NAME;
    }
}
