/*
 * Combo box offering six overwrite modes in a fixed order, with a typed accessor for the selected
 * mode.
 */
package com.install4j.gui.views.fileset;

import com.install4j.api.context.OverwriteMode;

import javax.swing.JComboBox;

public class OverwriteModeComboBox extends JComboBox<OverwriteMode> {
    public OverwriteModeComboBox() {
        // The array order is the display order, and JComboBox selects the first item,
        // ALWAYS_ASK_EXCEPT_FOR_UPDATE, at the start.
        super(new OverwriteMode[] {
                OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE,
                OverwriteMode.ALWAYS_ASK,
                OverwriteMode.IF_NEWER_OTHERWISE_ASK,
                OverwriteMode.IF_NEWER,
                OverwriteMode.ALWAYS,
                OverwriteMode.NEVER
        });
    }

    public OverwriteMode getSelectedMode() {
        return (OverwriteMode) super.getSelectedItem();
    }

    /**
     * getSelectedMode reads super.getSelectedItem(), so this override does not call itself again.
     */
    @Override
    public Object getSelectedItem() {
        return getSelectedMode();
    }
}
