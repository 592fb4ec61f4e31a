// Stand-in for JIDE Grids' ExComboBoxEditor (commercial, not on Maven Central): a combo box editor
// that shows an ExComboBox value as the text of the box's converter and otherwise defers to the
// editor it wraps.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.event.ActionListener;

public class ExComboBoxEditor implements ComboBoxEditor {
    protected final ComboBoxEditor _delegate;
    protected final ExComboBox _comboBox;

    public ExComboBoxEditor(ComboBoxEditor delegate, ExComboBox comboBox) {
        _delegate = delegate;
        _comboBox = comboBox;
    }

    @Override
    public Component getEditorComponent() {
        return _delegate.getEditorComponent();
    }

    @Override
    public void setItem(Object anObject) {
        if (getEditorComponent() instanceof JTextField) {
            ((JTextField)getEditorComponent()).setText(_comboBox.convertElementToString(anObject));
        } else {
            _delegate.setItem(anObject);
        }
    }

    @Override
    public Object getItem() {
        if (getEditorComponent() instanceof JTextField) {
            return _comboBox.convertStringToElement(((JTextField)getEditorComponent()).getText());
        }
        return _delegate.getItem();
    }

    @Override
    public void selectAll() {
        _delegate.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
        _delegate.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        _delegate.removeActionListener(l);
    }
}
