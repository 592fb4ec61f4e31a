// Stand-in for JIDE Grids' PropertyTableModel (commercial, not on Maven Central): the two-column
// (name, value) tree model of a property table. Top-level properties with a category are grouped
// under category rows; value changes are reported to property change listeners.
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PropertyTableModel<T extends Property> extends TreeTableModel<T> implements SpanModel {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private List<T> originalProperties = new ArrayList<>();
    private String[] columnNames = {"Property", "Value"};

    public PropertyTableModel() {
    }

    public PropertyTableModel(List<T> properties) {
        setOriginalProperties(properties);
    }

    public void setOriginalProperties(List<T> properties) {
        originalProperties = properties != null ? properties : new ArrayList<>();
        setOriginalRows(buildProperties(originalProperties));
    }

    /** The properties as they were given to the model. */
    public List<T> getOriginalProperties() {
        return originalProperties;
    }

    /** The top-level rows: category rows and the properties without a category. */
    @SuppressWarnings("unchecked")
    public List<T> getProperties() {
        return (List<T>)getOriginalRows();
    }

    /** Groups the top-level properties that name a category under one category row per category. */
    @SuppressWarnings("unchecked")
    protected List<T> buildProperties(List<T> properties) {
        List<T> result = new ArrayList<>();
        Map<String, Property> categories = new LinkedHashMap<>();
        for (T property : properties) {
            String category = property.getCategory();
            if (property.isCategoryRow() || category == null || category.isEmpty()) {
                result.add(property);
            } else {
                Property categoryRow = categories.get(category);
                if (categoryRow == null) {
                    categoryRow = new CategoryRow(category);
                    categories.put(category, categoryRow);
                    result.add((T)categoryRow);
                }
                categoryRow.addChild(property);
            }
        }
        return result;
    }

    public T getPropertyAt(int rowIndex) {
        return getRowAt(rowIndex);
    }

    /** The property with this name at any depth, or null. */
    public Property getProperty(String name) {
        return find(getRoot(), name);
    }

    private static Property find(Expandable parent, String name) {
        for (Object child : parent.getChildren()) {
            if (child instanceof Property && Objects.equals(((Property)child).getName(), name)) {
                return (Property)child;
            }
            if (child instanceof Expandable) {
                Property found = find((Expandable)child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setChildren(Property parent, List<? extends Property> children) {
        parent.setChildren(children);
        refresh();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        if (property == null || columnIndex != Property.COLUMN_VALUE) {
            return;
        }
        Object oldValue = property.getValue();
        if (!compares(oldValue, value)) {
            property.setValue(value);
            fireTableCellUpdated(rowIndex, columnIndex);
            firePropertyChange(property.getName(), oldValue, value);
        }
    }

    protected boolean compares(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** Category rows span both columns. */
    @Override
    public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        if (property != null && property.isCategoryRow()) {
            return new CellSpan(rowIndex, 0, 1, getColumnCount());
        }
        return new CellSpan(rowIndex, columnIndex, 1, 1);
    }

    @Override
    public boolean isCellSpanOn() {
        return true;
    }

    private static class CategoryRow extends Property {

        CategoryRow(String category) {
            super(category);
            setCategoryRow(true);
            setEditable(false);
            setExpanded(true);
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void setValue(Object value) {
            throw new UnsupportedOperationException("category rows have no value");
        }
    }
}
