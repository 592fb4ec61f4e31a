package com.install4j.gui.views.tree;

import com.install4j.InstallerGui;
import com.welneria.internal.gui.tree.TreeItem;

import java.util.Objects;

import javax.swing.Icon;

/**
 * A bean property in a path of tree items, optionally with the property value that was found.
 */
public class PropertyItem implements TreeItem {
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
        return value == null ? displayName : displayName + ": " + value;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked, boolean recursive) {
        throw new UnsupportedOperationException("property items are not checkable");
    }

    @Override
    public Icon getOpenIcon() {
        return ICON;
    }

    @Override
    public Icon getClosedIcon() {
        return ICON;
    }

    @Override
    public Icon getLeafIcon() {
        return ICON;
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyItem that = (PropertyItem) o;
        return propertyName.equals(that.propertyName) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(propertyName, value);
    }

    @Override
    public String toString() {
        return getText();
    }
}
