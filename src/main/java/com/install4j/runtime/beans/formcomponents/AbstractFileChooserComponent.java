/*
 * Base form component that builds a path text field with a "..." browse button and keeps a form
 * variable in step with the field. createCenterComponent fills the field from the variable, or
 * from initialFile when the variable is null, and registers a callback that writes a File built
 * from the trimmed text back to the variable. The button asks the subclass's chooseFile for an
 * entry and only puts the result in the text field. When empty input is not allowed, an input
 * verifier on the panel refuses blank text.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a button that opens a chooser for a file or a directory.
 */
public abstract class AbstractFileChooserComponent extends LeadingLabelComponent {

    private String variableName = "";
    /**
     * Shown in the text field only when the variable has no value yet.
     */
    private String initialFile = "";
    /**
     * Used as the starting directory for the chooser only when the text field is blank; empty
     * means no starting directory.
     */
    private String initialBrowserDirectory = "";
    private boolean allowSpacesOnUnix = true;
    private ScriptProperty validationScript;
    /**
     * True by default; when false the text field is not editable, but the browse button can still
     * fill it.
     */
    private boolean manualEntryAllowed = true;
    /**
     * False by default, so the panel gets a verifier that refuses blank input unless this is
     * turned on.
     */
    private boolean allowEmpty;
    /**
     * True by default.
     */
    private boolean standardValidation = true;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialFile() {
        return initialFile;
    }

    public void setInitialFile(String initialFile) {
        this.initialFile = initialFile;
    }

    public String getInitialBrowserDirectory() {
        return initialBrowserDirectory;
    }

    public void setInitialBrowserDirectory(String initialBrowserDirectory) {
        this.initialBrowserDirectory = initialBrowserDirectory;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public ScriptProperty getValidationScript() {
        return validationScript;
    }

    public void setValidationScript(ScriptProperty validationScript) {
        this.validationScript = validationScript;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public boolean isStandardValidation() {
        return standardValidation;
    }

    public void setStandardValidation(boolean standardValidation) {
        this.standardValidation = standardValidation;
    }

    /**
     * Shows the chooser, starting in the directory if it is given, and returns the chosen entry or
     * null if the user canceled.
     */
    protected abstract File chooseFile(Component parent, File currentDirectory);

    /**
     * A text field with the path, saved to the variable as a file, and a button that opens the
     * chooser. Unless empty input is allowed, the input verifier refuses an empty path.
     */
    @Override
    public JComponent createCenterComponent() {
        JTextField textField = new JTextField();
        // A value already in the variable wins over initialFile, so returning to the form shows
        // what was entered before.
        Object value = getVariableValue(variableName);
        // Any non-null value is shown through toString, which for a File gives its path.
        textField.setText(value != null ? value.toString() : initialFile);
        textField.setEditable(manualEntryAllowed);
        // The variable gets a java.io.File, not the String shown; surrounding spaces are trimmed
        // first, so " /opt/app " is stored as /opt/app.
        addTextChangeListener(textField, () -> setVariableValue(variableName, new File(textField.getText().trim())));
        JButton browseButton = new JButton("...");
        browseButton.addActionListener(e -> {
            String path = textField.getText().trim();
            // Picks the starting point in order: the trimmed field text if there is any, else
            // initialBrowserDirectory if non-empty, else null; e.g. blank text with
            // initialBrowserDirectory "/opt" starts at /opt.
            File currentDirectory = !path.isEmpty() ? new File(path) : (initialBrowserDirectory.isEmpty() ? null : new File(initialBrowserDirectory));
            // Passes the button as the parent component for the chooser.
            File chosenFile = chooseFile(browseButton, currentDirectory);
            // Null means the user canceled, so the field and the variable stay as they were.
            if (chosenFile != null) {
                // The variable is not written here; only the text change callback registered above
                // writes it.
                textField.setText(chosenFile.getPath());
            }
        });
        // The horizontal gap of 5 pixels separates the field from the button, and the vertical gap
        // is 0.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        // Not opaque, so the form's background shows around the field and button.
        panel.setOpaque(false);
        panel.add(textField, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);
        // The verifier is attached to the panel, not to the text field.
        if (!allowEmpty) {
            panel.setInputVerifier(new InputVerifier() {
                @Override
                public boolean verify(JComponent input) {
                    // Checks the trimmed text, so input made only of spaces counts as empty and is
                    // refused.
                    return !textField.getText().trim().isEmpty();
                }
            });
        }
        // Returns the panel with the field in the center and the button on the right.
        return panel;
    }
}
