// Stand-in for JIDE Grids' DateCellEditor (commercial, not on Maven Central): edits a Date cell with a
// combo box whose popup holds a date (and, in DATETIME_CONTEXT, time) spinner.
package com.jidesoft.grid;

import com.jidesoft.combobox.ButtonPopupPanel;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

public class DateCellEditor extends ExComboBoxCellEditor {
    public static final EditorContext DATETIME_CONTEXT = new EditorContext("DateTime");

    public DateCellEditor() {
        setType(Date.class);
    }

    @Override
    public ExComboBox createExComboBox() {
        ExComboBox comboBox = new ExComboBox() {
            @Override
            public PopupPanel createPopupComponent() {
                Object value = getSelectedItem();
                // The popup here is a spinner with fixed date patterns, unlike JIDE Grids, whose
                // DateCellEditor uses a DateComboBox with a calendar popup.
                JSpinner spinner = new JSpinner(new SpinnerDateModel(value instanceof Date ? (Date)value : new Date(), null, null, java.util.Calendar.DAY_OF_MONTH));
                boolean withTime = DATETIME_CONTEXT.equals(DateCellEditor.this.getEditorContext());
                spinner.setEditor(new JSpinner.DateEditor(spinner, withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"));
                ButtonPopupPanel panel = new ButtonPopupPanel(getDefaultOKAction(), getDefaultCancelAction()) {
                    @Override
                    protected void prepareSelectedObject() {
                        setSelectedObject(spinner.getValue(), false);
                    }
                };
                panel.add(spinner, BorderLayout.CENTER);
                Component buttons = panel.createButtonPanel(0);
                if (buttons != null) {
                    panel.add(buttons, BorderLayout.PAGE_END);
                }
                panel.setDefaultFocusComponent(spinner);
                return panel;
            }

            @Override
            protected boolean isUpdateFromPopupOnFly() {
                return false;
            }
        };
        comboBox.setType(Date.class);
        comboBox.setEditable(true);
        return comboBox;
    }
}
