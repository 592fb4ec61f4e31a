/*
 * Base for entry panels that edit one path: a label, a text field wrapped by the dialog's
 * component factory, a square chooser button that calls the subclass's openChooser, and an HTML
 * help text below. The edited component is treated as a FileLocation, whose location string is
 * loaded into the text field and saved back from it. addComponents must run before getTextField,
 * clear, getEditor or the chooser are used, since it creates the field and stores the dialog.
 */
package com.melmedor.entry;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.ExeApplication;
import com.melmedor.config.ConfigComponent;
import com.melmedor.b.config.FileLocation;
import com.melmedor.editors.WizardHost;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class EntryHints extends ConfigPanel {
    /**
     * Names set on the text field and the chooser button so they can be found by name.
     */
    public static final String entryTextFieldName = "entryTextField";
    public static final String entryChooserButtonName = "entryChooserButton";
    /**
     * Built once when the class is initialised, so the wording follows isParentSet at that moment
     * and ignores later changes.
     */
    protected @Localized static final String relativePathNote = "<p>Note: It is highly recommended to enter a relative path. Paths are always interpreted relative to the " +
            (ExeApplication.getInstance().isParentSet() ? "installation directory." : "distribution source directory.") +
            "</p>";
    /**
     * Appended to the help text of path entries outside the full edition.
     */
    public @Localized static final String EDITION_HINT = "<p>Entries that read a list of paths from a compiler variable are only available in the full edition.</p>";
    /**
     * Appended to the help text of scan directory entries while unregistered.
     */
    public @Localized static final String NOT_RECURSIVE = "<p>Subdirectories are not scanned. Add a separate entry for each directory that contains archives.</p>";
    private String labelText;
    private @Localized String helpText;
    private JTextField textField;
    private JButton chooserButton;
    private EntryDialog editor;

    protected EntryHints(String labelText, @Localized String helpText) {
        this.labelText = labelText;
        this.helpText = helpText;
    }

    protected abstract void openChooser();

    protected abstract String getChooserTitle();

    protected EntryDialog getEditor() {
        return editor;
    }

    protected JTextField getTextField() {
        return textField;
    }

    @Override
    public void addComponents(@NotNull EntryDialog dialog) {
        this.editor = dialog;
        textField = new UndoableTextField();
        // The environmentVariables client property gets the allowsAbsolutePath value, which is
        // false unless a subclass overrides it.
        textField.putClientProperty(WizardHost.environmentVariables, allowsAbsolutePath());
        textField.setName(entryTextFieldName);
        chooserButton = FileDialogs.createSquareButton();
        chooserButton.addActionListener(e -> openChooser());
        chooserButton.setName(entryChooserButtonName);
        
        // Columns are the label, a growing field and the button, with zero gap so the button sits
        // right against the field.
        setLayout(new MigLayout("insets 0", "[][grow]0[]"));
        add(new JLabel(labelText));
        add(dialog.getComponentFactory().createComponent(textField), "growx");
        add(chooserButton);
        // Subclass fields are added between the path row and the help text.
        addExtraFields();
        // newline unrel puts the help on its own row after an unrelated gap, and spanx lets it
        // cover all three columns.
        add(new HtmlLabel(helpText), "newline unrel, push, grow, spanx, w 100");
    }

    protected boolean allowsAbsolutePath() {
        return false;
    }

    protected void addExtraFields() {
    }

    @Override
    public void loadConfig(@NotNull ConfigComponent configComponent) {
        // The cast throws ClassCastException for a component that is not a FileLocation.
        FileLocation fileLocation = (FileLocation) configComponent;
        getTextField().setText(fileLocation.getLocation(false));
    }

    @Override
    public void saveConfig(@NotNull ConfigComponent configComponent) {
        FileLocation fileLocation = (FileLocation) configComponent;
        // Surrounding whitespace is trimmed before storing, so " lib/a.jar " is saved as
        // "lib/a.jar".
        String fileText = getTextField().getText().trim();
        fileLocation.setLocation(fileText);
    }

    @Override
    public void clear() {
        textField.setText("");
    }
}
