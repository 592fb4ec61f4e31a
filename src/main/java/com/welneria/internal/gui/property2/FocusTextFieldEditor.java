/*
 * Text-field cell editor that selects all of the field's text when the field gains focus, unless
 * the focus is coming back after a temporary loss. The editor listens to the field it creates.
 * wrapInPanel gives subclasses a transparent panel that passes its own focus on to that field.
 */
package com.welneria.internal.gui.property2;

import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FocusTextFieldEditor extends TextFieldCellEditor implements FocusListener {

    public FocusTextFieldEditor() {
        this(String.class);
    }

    public FocusTextFieldEditor(Class<?> type) {
        super(type);
    }

    @Override
    protected JTextField createTextField() {
        JTextField textField = super.createTextField();
        textField.addFocusListener(this);
        return textField;
    }

    /**
     * The BorderLayout has a 3-pixel horizontal gap, so subclasses can add components beside the
     * field.
     */
    protected JPanel wrapInPanel(Component editorComponent) {
        JPanel editorPanel = new JPanel(new BorderLayout(3, 0));
        editorPanel.setOpaque(false);
        editorPanel.add(editorComponent, BorderLayout.CENTER);
        setupFocus(editorPanel);
        return editorPanel;
    }

    // forwards focus gained by the panel to the text field
    protected void setupFocus(JComponent editorPanel) {
        // The panel is made focusable so that it can receive focus at all and pass it to the
        // field.
        editorPanel.setFocusable(true);
        editorPanel.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                _textField.requestFocus();
            }
        });
    }

    /**
     * Set by each focusLost event and cleared only by the next non-temporary loss.
     */
    private boolean focusLostTemporarily;

    @Override
    public void focusGained(FocusEvent e) {
        // After a temporary loss, for example when the window is deactivated, the returning focus
        // keeps the existing selection instead of selecting everything again.
        if (!focusLostTemporarily) {
            _textField.setSelectionStart(0);
            _textField.setSelectionEnd(_textField.getText().length());
            _textField.requestFocus();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        focusLostTemporarily = e.isTemporary();
    }
}
