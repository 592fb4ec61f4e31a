/*
 * Shows a bean property as a path item: its display name, followed by the value found, if there is
 * one. Equality uses the property name and the value, so the tree model merges equal properties
 * under the same parent into one node.
 */
package com.install4j.gui.views.tree;

import com.install4j.InstallerGui;

import java.util.Objects;

import javax.swing.Icon;

/**
 * A bean property in a path of tree items, optionally with the property value that was found.
 */
public class PropertyItem extends PathItem {
    private static final Icon ICON = InstallerGui.loadIcon("property_16.png");

    private final String propertyName;
    private final String displayName;
    private final String value;

    public PropertyItem(String propertyName, String displayName) {
        this(propertyName, displayName, null);
    }

    public PropertyItem(String propertyName, String displayName, String value) {
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.value = value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getText() {
        // Example: display name "Title" with value "Setup" gives "Title: Setup"; with a null
        // value, just "Title".
        return value == null ? displayName : displayName + ": " + value;
    }

    @Override
    public Icon getLeafIcon() {
        return ICON;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyItem that = (PropertyItem) o;
        // The display name is left out, so items with the same name and value are equal even if
        // their display names differ; hashCode uses the same two fields.
        return propertyName.equals(that.propertyName) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(propertyName, value);
    }
}
