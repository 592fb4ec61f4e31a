/*
 * Attaches a square variable-insertion button to a single-line text field, or builds the same
 * button for a text area, and supplies the text editing the base class needs. The static create
 * methods build the button, bind the Alt+V shortcut on the field to the button's action and keep
 * the button's enabled state in step with the field's enabled and editable properties. They return
 * a panel holding the field, wrapped with a hint if one is set, beside the button. Each insertion
 * either splices text at the caret or replaces the whole text, depending on the replaceAll flag
 * handed to the base class.
 */
package com.install4j.gui.views.variables;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintTextField;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiStyles;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextFieldVariableButton extends VariableInsertButton<JTextComponent> {
    public static final String BUTTON_NAME_SUFFIX = ".variableChooserButton";

    public static JPanel create(JTextField textField, VariableChooserContext chooserBase) {
        return create(textField, chooserBase, false);
    }

    public static JPanel create(JTextField textField, VariableChooserContext chooserBase, boolean replaceAll) {
        // A "replaceAll" client property of Boolean.TRUE on the field forces whole-text
        // replacement even when the caller passed false; the property can only turn the flag on,
        // never off.
        if (getBooleanClientProperty(textField, "replaceAll")) {
            replaceAll = true;
        }
        TextFieldVariableButton btVariable = new TextFieldVariableButton(textField, chooserBase, replaceAll);
        // The button starts disabled when the field is disabled or read-only, and the listener
        // below keeps it in step afterwards.
        btVariable.setEnabled(textField.isEnabled() && textField.isEditable());
        KeyBindings.registerAction(0, btVariable, textField, btVariable::fireActionPerformed, pasteShortcut.getKeyCode(), pasteShortcut.getModifiers());
        textField.addPropertyChangeListener(evt -> {
            final String name = evt.getPropertyName();
            // Each event copies only the changed property's new value to the button, without
            // re-checking the other property.
            if (name.equals("enabled") || name.equals("editable")) {
                btVariable.setEnabled((Boolean)evt.getNewValue());
            }
        });
        return FileDialogs.createLabeledPanel(wrapWithHint(textField), btVariable);
    }

    private static JComponent wrapWithHint(JTextField textField) {
        // A String "hintText" client property wraps the field in a HintTextField; without it the
        // bare field goes into the panel.
        final String hintProperty = (String)textField.getClientProperty("hintText");
        if (hintProperty != null) {
            return new HintTextField(hintProperty, textField);
        } else {
            return textField;
        }
    }

    public TextFieldVariableButton(JTextField textField, VariableChooserContext chooserBase, boolean replaceAll) {
        super(textField, chooserBase, replaceAll, true);
        // The width is set to the field's preferred height so the button is square and matches the
        // field's height, and lockSize then fixes that size.
        Dimension preferredSize = getPreferredSize();
        preferredSize.height = textField.getPreferredSize().height;
        preferredSize.width = preferredSize.height;
        setPreferredSize(preferredSize);
        final String name = textField.getName();
        // The button's name is derived from the field's name, e.g. a field named "path" gets a
        // button named "path.variableChooserButton"; an unnamed field leaves the button unnamed.
        if (name != null) {
            setName(name + BUTTON_NAME_SUFFIX);
        }
        UiStyles.lockSize(this);
        // Only an explicit Boolean.FALSE turns off focusability or visibility, so a missing
        // property keeps the defaults.
        if (Boolean.FALSE.equals(textField.getClientProperty("buttonFocussable"))) {
            setFocusable(false);
        }
        if (Boolean.FALSE.equals(textField.getClientProperty("buttonVisible"))) {
            setVisible(false);
        }
    }

    public TextFieldVariableButton(JTextArea textArea, VariableChooserContext chooserBase) {
        // Text-area buttons show a text label as well as the icon and never replace all the text;
        // this constructor does no sizing, naming or shortcut setup.
        super(textArea, chooserBase, false, false);
    }

    @Override
    protected void insertAtCaret(String caption) {
        final JTextComponent component = getComponent();
        final Document doc = component.getDocument();
        int selectionStart = component.getSelectionStart();
        int selectionEnd = component.getSelectionEnd();
        try {
            // Any selection is deleted first, so the caption replaces it; after the removal the
            // caret sits at the deletion point, which becomes the insertion offset.
            if (selectionStart > -1 && selectionEnd > -1) {
                doc.remove(selectionStart, selectionEnd - selectionStart);
            }
            doc.insertString(component.getCaretPosition(), caption, null);
        } catch (BadLocationException e) {
        }
    }

    @Override
    protected void replaceText(String text) {
        getComponent().setText(text);
    }

    @Override
    protected String getComponentText() {
        return getComponent().getText();
    }
}
