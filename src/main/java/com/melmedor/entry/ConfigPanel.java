/*
 * Base class for the detail panels of an entry dialog. Subclasses build their widgets, load from
 * and save to a config component, create new components, clear their input and validate it. The
 * shared helpers check that a field is not blank, moving focus to it and warning the user when it
 * is.
 */
package com.melmedor.entry;

import com.melmedor.Resources;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigPanel extends JPanel {
    public abstract void loadConfig(@NotNull ConfigComponent configComponent);

    public abstract void saveConfig(@NotNull ConfigComponent configComponent);

    public abstract ConfigComponent createConfig(@NotNull VersionedConfig config);

    public abstract void addComponents(@NotNull EntryDialog dialog);

    public abstract void clear();

    public abstract boolean isInputValid();

    protected boolean checkField(JTextField field, String title) {
        return checkNotEmpty(field.getText(), field, title);
    }

    /**
     * Whitespace-only text counts as empty, so "  " fails the check just as "" does.
     */
    protected boolean checkNotEmpty(String text, JComponent focussedComponent, String title) {
        if (text.trim().length() == 0) {
            focussedComponent.requestFocus();
            Resources.showInfo(this, "Please enter " + title + ".", null, JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }
}
