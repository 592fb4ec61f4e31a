/*
 * Editor for a symbolic link placed in the DMG, holding the link target and its name in the DMG.
 * addComponents creates both text fields and the layout, so it must run before loadConfig,
 * saveConfig, clear or isInputValid, which all use those fields. Values move to and from a
 * SymlinkEntry and are trimmed on save.
 */
package com.install4j.gui.views.macos.dmg;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.ConfigPanel;
import com.install4j.config.platform.archive.SymlinkEntry;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class SymlinkEntryPanel extends ConfigPanel {
    private JTextField targetField;
    private JTextField nameField;

    public void addComponents(@NotNull EntryDialog parent) {
        targetField = new UndoableTextField();
        nameField = new UndoableTextField();

        // Two columns, a label and a growing field. The third row, which holds the hint, is set
        // apart by an unrelated gap and may grow.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[][]unrel[grow]"));
        add(new JLabel("Symlink target:"));
        add(parent.getComponentFactory().createComponent(targetField), "growx");
        add(new JLabel("Name in DMG:"));
        add(parent.getComponentFactory().createComponent(nameField), "growx");
        // "w 100" gives the hint a base width of 100, and "grow, spanx" let it fill the whole row
        // below the fields.
        add(new HtmlLabel("To add a drop-target for a bundle in an archive installer, the symlink target should be set to <tt>/Applications</tt>. The name can be set to \" \" including the quotes to avoid showing the text \"Applications\" on the symlink."), "grow, spanx, w 100");

    }

    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        return new SymlinkEntry(config);
    }

    public void loadConfig(@NotNull ConfigComponent component) {
        final SymlinkEntry symlinkEntry = (SymlinkEntry) component;
        targetField.setText(symlinkEntry.getTarget(false));
        nameField.setText(symlinkEntry.getName(false));
    }

    public void saveConfig(@NotNull ConfigComponent component) {
        final SymlinkEntry symlinkEntry = (SymlinkEntry) component;
        // Trimming removes only outer whitespace, so a name typed as " " with its quotes, as the
        // hint suggests, is kept intact.
        symlinkEntry.setTarget(targetField.getText().trim());
        symlinkEntry.setName(nameField.getText().trim());
    }

    /**
     * Empties both fields.
     */
    public void clear() {
        targetField.setText("");
        nameField.setText("");
    }

    public boolean isInputValid() {
        // The target is checked before the name, and the check stops at the first field that
        // fails.
        return checkField(targetField, "a file name for the target location of the symlink") &&
                checkField(nameField, "a file name for the location in the DMG");
    }

}
