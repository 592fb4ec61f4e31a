/*
 * Editable combo box whose popup is a checkbox list chooser for picking several values. The
 * chooser panel it creates runs the panel's own list setup and then the combo's list setup. It
 * paints the panel's button area with the themed panel background. Its OK and Cancel buttons use
 * the actions from the overridden getters, which give them localized names.
 */
package com.welneria.internal.gui.property2;

import com.welneria.internal.gui.SwingMessages;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

public class CheckBoxListCombo extends CheckBoxListExComboBox {

    public CheckBoxListCombo(ComboBoxModel model, Class<?> t) {
        super(model, t);
        setEditable(true);
    }

    /**
     * Runs the list setup inherited by this combo on a list owned by the chooser panel.
     */
    private void configureList(JList list) {
        setupList(list);
    }

    @Override
    protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext converterContext) {
        return new CheckBoxListChooserPanel(model, type, converterContext, getDialogOKAction(), getDialogCancelAction()) {
            @Override
            protected void setupList(JList list) {
                super.setupList(list);
                // Must come after the panel's own setup so that the combo's setup is applied last.
                configureList(list);
            }
            @Override
            public Component createButtonPanel(int compStyle) {
                Component buttonPanel = super.createButtonPanel(compStyle);
                buttonPanel.setBackground(new LazyUiManagerColor("Panel.background"));
                return buttonPanel;
            }
        };
    }

    @Override
    public Action getDialogOKAction() {
        final Action action = super.getDialogOKAction();
        // The localized name is put on the base class action each time the getter is called.
        action.putValue(Action.NAME, SwingMessages.getMessage("ok.action"));
        return action;
    }

    @Override
    public Action getDialogCancelAction() {
        final Action action = super.getDialogCancelAction();
        action.putValue(Action.NAME, SwingMessages.getMessage("cancel.action"));
        return action;
    }

}
