/*
 * Panel with two fields, a compiler variable name and a path list separator, each laid out as a
 * label, a factory-wrapped field that allows absolute paths, and a help label. The getters return
 * trimmed text, and reset empties the name and puts the separator back to its default. Validation
 * is delegated to a checker supplied by the caller, with one message per field.
 */
package com.melmedor.entry;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.editors.WizardHost;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class VariableEditorPanel extends JPanel {
    public static final String variableNameFieldName = "variableNameTextField";
    public static final String pathSeparatorFieldName = "pathListSeparatorTextField";

    private final TextFieldChecker checker;
    private UndoableTextField variableNameField;
    private UndoableTextField pathSeparatorField;

    public VariableEditorPanel(WizardHost wizardHost, TextFieldChecker checker) {
        this.checker = checker;
        variableNameField = new UndoableTextField();
        variableNameField.putClientProperty(WizardHost.compilerVariableName, true);
        variableNameField.setName(variableNameFieldName);
        pathSeparatorField = new UndoableTextField();
        pathSeparatorField.setName(pathSeparatorFieldName);

        // Three columns per row: label, growing field and help label; wrap starts a new row after
        // every third component.
        setLayout(new MigLayout("wrap, insets 0", "[][grow][]"));
        addRow(wizardHost, "Compiler variable:", variableNameField, "The plain variable name without the surrounding <tt>${compiler:...}</tt> syntax");
        addRow(wizardHost, "Path list separator:", pathSeparatorField, "A separator char, like : or ; that separates single JAR files." +
                "<p><tt>${compiler:sys.pathlistSeparator}</tt> contains ; on Windows and : otherwise.</p>" +
                "<p>The separator is interpreted as a regular expression.</p>");
    }

    public void addRow(WizardHost wizardHost, String labelString, UndoableTextField field, @Localized String helpString) {
        add(new JLabel(labelString));
        // true allows absolute paths, and the help label is given the wrapped component rather
        // than the bare field.
        JComponent c = wizardHost.createComponent(field, true);
        add(c, "growx");
        add(new HelpLabel(helpString, new JComponent[]{c}));
    }

    public String getVariableName() {
        return variableNameField.getText().trim();
    }

    public void setVariableName(String jrePath) {
        this.variableNameField.setText(jrePath);
    }

    public String getPathSeparator() {
        // Trimming means a separator typed as a single space comes back as an empty string.
        return pathSeparatorField.getText().trim();
    }

    public void setPathSeparator(String pathSeparator) {
        this.pathSeparatorField.setText(pathSeparator);
    }

    public void reset() {
        variableNameField.setText("");
        // The default is the ${compiler:sys.pathlistSeparator} variable, which per the field's
        // help holds ; on Windows and : otherwise.
        pathSeparatorField.setText("${compiler:sys.pathlistSeparator}");
    }

    public boolean validateInput() {
        // && short-circuits, so the separator is checked only after the name passes, and at most
        // one check fails per call.
        return checker.checkTextField(variableNameField, "Please enter a compiler variable name") &&
                checker.checkTextField(pathSeparatorField, "Please enter a path separator");
    }

    /**
     * Receives the field and the message to use if it fails, and returns whether the field passed.
     */
    public interface TextFieldChecker {
        boolean checkTextField(JTextField textField, String message);
    }
}
