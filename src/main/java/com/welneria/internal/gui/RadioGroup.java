package com.welneria.internal.gui;

import java.util.Collection;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

public class RadioGroup<E extends Enum<E>> extends EnumButtonGroup {

	public RadioGroup(EnumSet values) {
        super(values);
    }

	public RadioGroup(Enum[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JRadioButton> buttonClass() {
        return JRadioButton.class;
    }

    public Collection<JRadioButton> getRadioButtons() {
		// Unchecked through the raw supertype; the elements are the buttons made by
		// createRadioButton.
		return getButtons();
	}

	public JRadioButton getRadioButton(E key) {
		return (JRadioButton) getButton(key);
	}
	
	/**
	 * Called from the EnumButtonGroup constructor, before any subclass fields are initialized.
	 */
	protected JRadioButton createRadioButton() {
		return new JRadioButton();
	}

    @Override
    protected AbstractButton createButton() {
	    return createRadioButton();
    }
}
