// Stand-in for JIDE Grids' CheckBoxListExComboBox (commercial, not on Maven Central): a combo box
// whose value is an array of the model's values, ticked in a popup CheckBoxListChooserPanel and
// shown as a "; " separated list.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.ComboBoxModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckBoxListExComboBox extends ExComboBox {
    private static final String SEPARATOR = "; ";

    private final ComboBoxModel<?> possibleValues;

    public CheckBoxListExComboBox(ComboBoxModel<?> model, Class<?> type) {
        super(DIALOG);
        this.possibleValues = model;
        setType(type);
    }

    @Override
    public PopupPanel createPopupComponent() {
        return createListChooserPanel(possibleValues, getType(), getConverterContext());
    }

    protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext converterContext) {
        return new CheckBoxListChooserPanel(model, type, converterContext, getDialogOKAction(), getDialogCancelAction());
    }

    /** Configures the list of the popup panel to look like this combo box. */
    protected void setupList(javax.swing.JList list) {
        list.setFont(getFont());
    }

    @Override
    protected boolean isUpdateFromPopupOnFly() {
        return false;
    }

    @Override
    public String convertElementToString(Object value) {
        if (!(value instanceof Object[])) {
            return super.convertElementToString(value);
        }
        StringBuilder text = new StringBuilder();
        for (Object element : (Object[])value) {
            if (text.length() > 0) {
                text.append(SEPARATOR);
            }
            text.append(element == null ? "" : ObjectConverterManager.toString(element, getType() != null ? getType() : element.getClass(), getConverterContext()));
        }
        return text.toString();
    }

    /** The values named in a "; " separated text, each matched against the model's values by its text. */
    @Override
    public Object convertStringToElement(String text) {
        List<Object> values = new ArrayList<>();
        for (String part : text.split(";")) {
            String name = part.trim();
            if (name.isEmpty()) {
                continue;
            }
            Object match = name;
            for (int i = 0; i < possibleValues.getSize(); i++) {
                Object candidate = possibleValues.getElementAt(i);
                if (name.equals(convertElementToString(new Object[] {candidate}))) {
                    match = candidate;
                    break;
                }
            }
            values.add(match);
        }
        return values.toArray();
    }

    @Override
    protected boolean equals(Object o1, Object o2) {
        if (o1 instanceof Object[] && o2 instanceof Object[]) {
            return Arrays.equals((Object[])o1, (Object[])o2);
        }
        return super.equals(o1, o2);
    }
}
