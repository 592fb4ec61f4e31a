/*
 * Property table model that filters values before they are written. It also makes each
 * ValueProperty row span every column.
 */
package com.welneria.internal.gui.property2;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PropertyModel<T extends Property> extends PropertyTableModel<T> {

    public PropertyModel(List<T> properties) {
        super(properties);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);

        Class<?> type = property.getType();
        if (type != null) {
            // unchanged object arrays are not written back
            if (type.isArray() && !type.getComponentType().isPrimitive()) {
                // For object-array types, the value must be an Object[]. Arrays.equals compares
                // element by element, so an equal array, including null against null, is not
                // written.
                Object[] newValue = (Object[]) value;
                Object[] oldValue = (Object[]) property.getValue();
                if (Arrays.equals(newValue, oldValue)) {
                    return;
                }
            }
            if (type == Date.class && value instanceof Calendar) {
                value = ((Calendar) value).getTime();
            }
            // A String[] property given a plain Object[] value is written as null.
            if (type == String[].class && value != null && value.getClass() == Object[].class) {
                value = null;
            }
            // primitives cannot take null
            if (type.isPrimitive() && value == null) {
                // A null value for a primitive-typed property is dropped and the property keeps
                // its value.
                return;
            }
        }
        super.setValueAt(value, rowIndex, columnIndex);
    }

    @Override
    public CellSpan getCellSpanAt(int row, int column) {
        if (getPropertyAt(row) instanceof ValueProperty) {
            // The span starts at column 0 and covers all columns, so a value row renders as one
            // cell.
            return new CellSpan(row, 0, 1, getColumnCount());
        }
        return super.getCellSpanAt(row, column);
    }

}
