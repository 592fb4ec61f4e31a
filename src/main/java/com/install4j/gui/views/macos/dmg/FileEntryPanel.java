/*
 * Editor for a regular file copied into the DMG. Besides the source file picked through the
 * inherited chooser, it holds a name inside the DMG and an optional Unix file mode. addExtraFields
 * builds the extra widgets, and loadConfig and saveConfig move values to and from a FileEntry.
 * clear resets the panel to an empty name, an unticked override and mode 644.
 */
package com.install4j.gui.views.macos.dmg;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.FileChooserEntry;
import com.install4j.config.platform.archive.FileEntry;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.UnixModePanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class FileEntryPanel extends FileChooserEntry {
    private JTextField nameField;
    private JCheckBox overrideModeCheckBox;
    private UnixModePanel fileModeField;

    public FileEntryPanel() {
        super("File:", "Adds a regular file to the DMG next to the installer or the application bundle. The name in the DMG can include a folder structure, like <tt>.background/image.png</tt>.");
    }

    @Override
    protected String[] getExtensions() {
        // Uses the inherited wildcard list, so the chooser is not limited to particular
        // extensions.
        return wildcardExtensions;
    }

    @Override
    protected String getFileDescription() {
        return "All files";
    }

    @Override
    protected String getChooserTitle() {
        return "Select a file";
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        return new FileEntry(config);
    }

    @Override
    public boolean isInputValid() {
        // The checks stop at the first failure: source file, then name, then the mode. The mode is
        // checked only when the override box is ticked, so an invalid mode is ignored while the
        // box is clear.
        return checkField(getTextField(), "a file") &&
                checkField(nameField, "a file name for the location in the DMG") &&
                (!overrideModeCheckBox.isSelected() || fileModeField.isModeValid());
    }

    @Override
    protected void addExtraFields() {
        super.addExtraFields();
        overrideModeCheckBox = new JCheckBox("Override default file mode:");
        // The mode panel is enabled only while the override box is ticked.
        fileModeField = UiStyles.bindToggleEnabledState(new UnixModePanel(AccessRightsType.FILE), overrideModeCheckBox);
        nameField = new UndoableTextField();
        add(new JLabel("Name in DMG:"), "newline");
        // The name field is wrapped by the editor's component factory before it is added, with
        // growx.
        add(getEditor().getComponentFactory().createComponent(nameField), "growx");
        // newline starts the override row below the name row, and the mode panel follows in the
        // next cell.
        add(overrideModeCheckBox, "newline");
        add(fileModeField);
    }

    @Override
    public void loadConfig(@NotNull ConfigComponent component) {
        final FileEntry fileEntry = (FileEntry) component;
        getTextField().setText(fileEntry.getPath(false));
        nameField.setText(fileEntry.getName(false));
        overrideModeCheckBox.setSelected(fileEntry.isOverrideMode());
        fileModeField.setMode(fileEntry.getMode());
    }

    @Override
    public void saveConfig(@NotNull ConfigComponent component) {
        final FileEntry fileEntry = (FileEntry) component;
        fileEntry.setName(nameField.getText().trim());
        fileEntry.setPath(getTextField().getText().trim());
        fileEntry.setOverrideMode(overrideModeCheckBox.isSelected());
        // The mode is saved even when the override is off, so a later loadConfig shows the last
        // entered mode.
        fileEntry.setMode(fileModeField.getMode());
    }

    @Override
    public void clear() {
        super.clear();
        nameField.setText("");
        overrideModeCheckBox.setSelected(false);
        // After clear the mode field shows 644.
        fileModeField.setMode("644");
    }
}
