/*
 * Enum button group whose buttons are JRadioButtons, adding typed accessors that return the
 * group's buttons and key lookups without casts.
 */
package com.welneria.internal.gui;

import java.util.Collection;
import java.util.EnumSet;

import javax.swing.JRadioButton;

public class RadioGroup<E extends Enum<E>> extends EnumButtonGroup<E, JRadioButton> {

	public RadioGroup(EnumSet<E> values) {
        super(values);
    }

	public RadioGroup(E[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JRadioButton> buttonClass() {
        return JRadioButton.class;
    }

    public Collection<JRadioButton> getRadioButtons() {
		return getButtons();
	}

	public JRadioButton getRadioButton(E key) {
		return getButton(key);
	}
	
	/**
	 * Hook for subclasses to supply a customised radio button; called once per enum value during
	 * construction.
	 */
	protected JRadioButton createRadioButton() {
		return new JRadioButton();
	}

    @Override
    protected JRadioButton createButton() {
	    return createRadioButton();
    }
}
