/*
 * Read-only property that stores its value in its own field and shows as "name: value". The table
 * model gives it a row spanning all columns.
 */
package com.welneria.internal.gui.property2;

import com.jidesoft.grid.Property;

public class ValueProperty extends Property {

    public ValueProperty(String displayName) {
        super(displayName);
        init();
    }

    private void init() {
    }

    private Object value;

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean hasValue() {
        // A value exists only when it is non-null.
        return value != null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public int getLevel() {
        int level = super.getLevel();
        // A top-level value row whose parent is a category reports level 1, the same level as a
        // category's children.
        if (level == 0 && getParent() instanceof Property && ((Property) getParent()).isCategoryRow()) {
            return 1;
        }
        return level;
    }

    @Override
    public String toString() {
        return getDisplayName() + ": " + getValue();
    }

}
