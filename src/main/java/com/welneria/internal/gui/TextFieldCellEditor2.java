/*
 * Cell editor that edits through a caller-supplied text field and runs a validator before editing
 * may stop. install replaces the editor component and delegate that the base constructor set up,
 * and Enter on the field stops editing through the delegate. A failed validation keeps editing
 * open, refocuses the field and makes isInvalid true until editing stops, is cancelled or a
 * listener is removed.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

public class TextFieldCellEditor2 extends DefaultCellEditor {
    private boolean editing = false;
    /**
     * The value that editing started from, passed to the validator along with the new text.
     */
    private Object pendingValue;

    public TextFieldCellEditor2(final JTextField textField, final Validator2 validator) {
        super(new UndoableTextField());
        install(textField,  validator);
    }

    public JComponent getEditorComponent() {
        return editorComponent;
    }

    /**
     * Leaves install to the subclass, which must call it before the editor is used.
     */
    protected TextFieldCellEditor2() {
        super(new UndoableTextField());
    }

    protected void install(final JTextField textField,  final TextFieldCellEditor2.Validator2 validator) {
        SelectAllUtils.install(textField);
        this.editorComponent = createEditorComponent(textField);
        this.delegate = new DefaultCellEditor.EditorDelegate() {
            @Override
            public void setValue(Object value) {
                pendingValue = value;
                // Null shows as empty text. Focus is requested later so that it arrives after the
                // current event is handled.
                textField.setText((value != null) ? value.toString() : "");
                requestFieldFocus();
            }

            @Override
            public Object getCellEditorValue() {
                return textField.getText();
            }

            @Override
            public boolean stopCellEditing() {
                // A null validator accepts anything. On success, focus moves to the editor's
                // parent before listeners are told, so the field drops focus; on failure, editing
                // stays open and false is returned.
                if (validator == null || validator.validate(TextFieldCellEditor2.this, textField.getText(), pendingValue)) {
                    Container parent;
                    if ((parent = TextFieldCellEditor2.this.editorComponent.getParent()) != null) {
                        parent.requestFocus();
                    }
                    editing = false;
                    TextFieldCellEditor2.this.fireEditingStopped();
                    return true;
                } else {
                    editing = true;
                    requestFieldFocus();
                    return false;
                }
            }

            @Override
            public void cancelCellEditing() {
                editing = false;
                super.cancelCellEditing();
            }

            private void requestFieldFocus() {
                SwingUtilities.invokeLater(textField::requestFocus);
            }
        };
        // Enter in the field reaches the delegate, which stops editing through the editor's
        // stopCellEditing.
        textField.addActionListener(delegate);
    }

    protected JComponent createEditorComponent(JTextField textField) {
        return textField;
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        this.editing = false;
        super.removeCellEditorListener(l);
    }

    public boolean isInvalid() {
        return editing;
    }

    public void setEditorValue(Object pendingValue) {
        delegate.setValue(pendingValue);
    }

    public Window getOwnerWindow() {
        return findWindow(editorComponent);
    }

    /**
     * Walks parent links and returns the first Window, or null when the component is not inside
     * one.
     */
    private Window findWindow(Component component) {
        final Container parent = component.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof Window) {
            return (Window) parent;
        }
        return findWindow(parent);
    }

    public void setTraversalPolicy(FocusTraversalPolicy focusTraversalPolicy) {
        editorComponent.setFocusTraversalPolicy(focusTraversalPolicy);
    }

    public interface Validator2 {
        boolean validate(TextFieldCellEditor2 editor, String value, Object pendingValue);
    }
}
