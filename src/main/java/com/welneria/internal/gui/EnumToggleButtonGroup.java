package com.welneria.internal.gui;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * A group of JToggleButtons that are associated with
 * an Enum's values.  Only one button may be selected at
 * a time, similar to {@link javax.swing.ButtonGroup}.
 */
public class EnumToggleButtonGroup<E extends Enum<E>> extends EnumButtonGroup {

	public EnumToggleButtonGroup(Enum[] values) {
		super(values);
	}

	/**
	 * Called from the EnumButtonGroup constructor, before any subclass fields are initialized.
	 */
	protected JToggleButton createToggleButton() {
		return new JToggleButton();
	}

    @Override
    protected Class<? extends JToggleButton> buttonClass() {
        return JToggleButton.class;
    }

    @Override
    protected AbstractButton createButton() {
	    return createToggleButton();
    }
}
