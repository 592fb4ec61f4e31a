/*
 * Combo box offering five uninstall modes in a fixed order, with a typed accessor for the selected
 * mode.
 */
package com.install4j.gui.views.fileset;

import com.install4j.api.context.UninstallMode;

import javax.swing.JComboBox;

public class UninstallModeComboBox extends JComboBox<UninstallMode> {
    public UninstallModeComboBox() {
        // The array order is the display order, and IF_CREATED is selected at the start.
        super(new UninstallMode[] {
                UninstallMode.IF_CREATED,
                UninstallMode.ALWAYS,
                UninstallMode.NEVER,
                UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE,
                UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE,
        });
    }

    public UninstallMode getSelectedMode() {
        return (UninstallMode) super.getSelectedItem();
    }

    /**
     * getSelectedMode reads super.getSelectedItem(), so this override does not loop back into
     * itself.
     */
    @Override
    public Object getSelectedItem() {
        return getSelectedMode();
    }
}
