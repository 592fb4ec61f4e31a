/*
 * Drives a button next to a path field that creates or edits the named text file. The field's
 * trimmed text is resolved against the configuration and classified into a FileEditMode, which
 * sets the button label, tooltip and enabled state and the field color. Document edits and enabled
 * or editable changes rerun that classification. A click or the shortcut picks or resolves a file,
 * opens a text editor dialog on its contents and writes the result back. It then fires a contents
 * property, which makes the listener refresh the mode and stop the owning cell editor.
 */
package com.install4j.gui.views.editors;

import com.welneria.editor.EditorDialog;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.io.FileUtils;
import com.melmedor.config.ConfigProvider;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.install4j.gui.views.installer.editors.ValueEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileEditorSupport {
    public static final String PANEL_NAME = "fileEditorPanel";
    public static final String MEMENTO_PROPERTY = "editorMemento";

    /**
     * Alt+E triggers the button while the field has focus, and the shortcut is shown in the
     * tooltip.
     */
    private static final KeyStroke EDIT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK);
    private static final String CONTENTS_PROPERTY = "fileContents";
    public static final String BUTTON_NAME = "fileEditButton";

    private CellEditor editor;
    private JTextField field;
    private JButton button;
    private FileChooserActions chooser;
    private ConfigProvider baseConfig;
    private InstallerDocumentHost frameOwner;
    private EditorFactory.EditorType editorFactory;

    /**
     * Checks run in order. Empty text gives NEW, and text containing ${ gives UNEDITABLE, both
     * before the disk is touched. Otherwise the resolved file decides: a directory gives
     * UNCREATEABLE; an existing file gives EDIT or UNEDITABLE depending on whether it is writable;
     * a missing file gives CREATE or UNCREATEABLE depending on whether its parent directory is
     * writable.
     */
    public static FileEditMode getEditMode(String text, ConfigProvider baseConfig) {
        if (text.length() == 0) return FileEditMode.NEW;

        if (text.contains("${")) return FileEditMode.UNEDITABLE;

        File file = FileResolver.resolveFile(text, baseConfig.getBaseConfig());
        if (file.isDirectory()) {
            return FileEditMode.UNCREATEABLE;
        } else if (file.exists()) {
            return !file.canWrite() ? FileEditMode.UNEDITABLE : FileEditMode.EDIT;
        } else {
            // For example, out/notes.txt with no such file but a writable out directory yields
            // CREATE.
            return file.getParentFile().canWrite() ? FileEditMode.CREATE : FileEditMode.UNCREATEABLE;
        }
    }

    public FileEditorSupport(JTextField field, CellEditor editor, FileChooserActions chooser, ConfigProvider baseConfig, InstallerDocumentHost frameOwner, EditorFactory.EditorType editorFactory) {
        this.field = field;
        this.editor = editor;
        this.chooser = chooser;
        this.baseConfig = baseConfig;
        this.frameOwner = frameOwner;
        this.editorFactory = editorFactory;
        addListeners();
        initButton();
    }

    public JPanel createPanel(JComponent contents, boolean syncEnabled, boolean sniffNameChanges) {
        JPanel panel = FileChooserButtonSupport.wrapWithButton(contents, button, field, syncEnabled, sniffNameChanges);
        panel.setName(PANEL_NAME);
        return panel;
    }

    public FileChooserActions getChooser() {
        return chooser;
    }

    private void addListeners() {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateState();
            }
        });

        field.addPropertyChangeListener((evt) -> {
            String property = evt.getPropertyName();
            if (property.equals(CONTENTS_PROPERTY)) {
                updateState();

                // Tell the editor the contents got changed
                editor.stopCellEditing();
            } else if (property.equals("enabled") || property.equals("editable")) {
                Boolean newValue = (Boolean) evt.getNewValue();
                // Re-enabling reruns the classification rather than enabling the button outright,
                // so a mode that disallows clicks keeps the button off.
                if (newValue) {
                    updateState();
                } else {
                    button.setEnabled(false);
                }
            }
        });
    }

    private void initButton() {
        button = createButton();
        // The button starts in NEW before any text is examined; the first document or property
        // event recomputes the actual mode.
        applyMode(FileEditMode.NEW);
    }

    private void updateState() {
        FileEditMode mode = currentMode();
        applyMode(mode);
        field.setForeground(mode.getColor());
    }

    private void applyMode(FileEditMode mode) {
        button.setText(mode.toString());
        // The button is usable only when the mode allows it and the field is both enabled and
        // editable.
        button.setEnabled(mode.isEnabled() && field.isEnabled() && field.isEditable());
        String description = mode.getDescription();
        // Modes without a description get no tooltip and no shortcut text.
        if (description != null) {
            description += KeyBindings.formatKeyStroke(EDIT_KEY);
        }
        button.setToolTipText(description);
        // The label width differs between modes, so the preferred size is cleared to let the
        // button measure its new text, and then the previous height is put back to keep the row
        // height fixed.
        Dimension buttonPreferredSize = button.getPreferredSize();
        button.setPreferredSize(null);
        Dimension autosizedPreferredSize = button.getPreferredSize();
        autosizedPreferredSize.height = buttonPreferredSize.height;
        button.setPreferredSize(autosizedPreferredSize);
    }

    private FileEditMode currentMode() {
        return getEditMode(field.getText().trim(), baseConfig);
    }

    private JButton createButton() {
        final JButton button = new JButton();
        ActionListener buttonAction = (e) -> {
            onEditClicked();
            button.getModel().setRollover(false);
        };
        button.addActionListener(buttonAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, button,
                field, buttonAction, EDIT_KEY.getKeyCode(), EDIT_KEY.getModifiers());
        button.setName(BUTTON_NAME);
        return button;
    }

    private void onEditClicked() {
        // The mode is recomputed at click time, so a file created or deleted since the last edit
        // event is handled by its current state.
        FileEditMode mode = currentMode();
        String fileName = field.getText().trim();
        File file;
        String text;
        // UNEDITABLE and UNCREATEABLE have no case, so a click in those modes does nothing.
        switch (mode) {
            case NEW:
                // NEW asks the chooser's chooseDirectory for the target. A null result does
                // nothing, and for an existing file an answer of NO to the overwrite question
                // leaves without opening the editor.
                file = chooser.chooseDirectory(new ActionEvent(field, 0, null));
                if (file != null) {
                    if (file.exists()) {
                        if (InstallerGui.askEnum(null, "Confirm overwrite",
                                "The file " + file.getPath() + " already exists. Do you want to overwrite it?", YesNo.NO, YesNo.NO, JOptionPane.QUESTION_MESSAGE) == YesNo.NO) {
                            break;
                        }
                    }
                    openEditor(file, "");
                }
                break;
            case EDIT:
                file = FileResolver.resolveFile(fileName, baseConfig.getBaseConfig());
                try {
                    text = FileUtils.readFileText(file);
                } catch (IOException e) {
                    InstallerGui.showInfo(null, "Error reading text file", "The file " + file.getPath() + " could not be read.\nReason: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                    text = "";
                }
                openEditor(file, text);
                break;
            case CREATE:
                file = FileResolver.resolveFile(fileName, baseConfig.getBaseConfig());
                openEditor(file, "");
                break;
        }
    }

    private void openEditor(File file, String text) {
        EditorDialog editorDialog = EditorFactory.getEditor(frameOwner, editorFactory);
        ((ValueEditor)editorDialog).setProperty(null);
        editorDialog.setEditedText(text);
        // Passes along the object stored under MEMENTO_PROPERTY, such as the table that
        // FileEditorCellEditor put there.
        editorDialog.getEditor().putClientProperty(MEMENTO_PROPERTY, field.getClientProperty(MEMENTO_PROPERTY));
        editorDialog.setVisible(true);
        // The file is written only when copyItems() returns false at this point.
        if (!editorDialog.copyItems()) {
            // An empty field, as in NEW mode, receives the new file's path; a path already typed
            // in the field is left as it is.
            if (field.getText().length() == 0) {
                field.setText(file.getPath());
            }
            text = editorDialog.getEditedText();
            try {
                FileUtils.writeText(file, text);
                // The values false and true differ, so the property change fires, and the field
                // listener refreshes the mode and stops the cell editor.
                field.firePropertyChange(CONTENTS_PROPERTY, false, true);
            } catch (IOException e) {
                InstallerGui.showInfo(null, "Error writing text file", "The file " + file.getPath() + " could not be written.\nReason: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Button modes. The enabled flag allows clicks, and the creating flag, set for CREATE and
     * UNCREATEABLE, colors the field with the invalid-text color.
     */
    public enum FileEditMode {
        NEW("New", "Create a new file", true, false),
        CREATE("Create", "Create the file in the text field", true, true),
        EDIT("Edit", "Edit the file in the text field", true, false),
        UNEDITABLE("Edit", null, false, false),
        UNCREATEABLE("Create", null, false, true),
        ;

        private final String label;
        private final String description;
        private final boolean enabled;
        private final boolean creating;

        FileEditMode(String label, String description, boolean enabled, boolean creating) {
            this.label = label;
            this.description = description;
            this.enabled = enabled;
            this.creating = creating;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return label;
        }

        public Color getColor() {
            return creating ? UiDefaults.invalidTextColor : UiStyles.requireUiColor("TextField.foreground");
        }
    }
}
