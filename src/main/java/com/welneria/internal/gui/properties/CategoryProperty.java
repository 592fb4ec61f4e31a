package com.welneria.internal.gui.properties;

import com.jidesoft.grid.Property;

/**
 * Node that groups the properties added as its children under a name; it has no value of its own
 * and cannot be edited. It becomes a category row when it is shown at the top level.
 */
public class CategoryProperty extends Property {

    public CategoryProperty(String name) {
        super(name);
        setEditable(false);
        setExpanded(true);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        throw new UnsupportedOperationException("a category has no value");
    }

    @Override
    public boolean hasValue() {
        return false;
    }
}
