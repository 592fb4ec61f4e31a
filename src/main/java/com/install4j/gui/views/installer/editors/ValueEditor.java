/*
 * Binds a property to an editor that sets and reads that property's value.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.Property;

public interface ValueEditor {
    void setProperty(Property property);
    void setValue(Object value);
    Object getValue();
}
