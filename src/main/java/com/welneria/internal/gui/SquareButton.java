package com.welneria.internal.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * A square button as high as a text field, showing an ellipsis; used next to input fields to open a
 * chooser.
 */
public class SquareButton extends JButton {

	public SquareButton() {
		super(CommonIcons.ellipsisIcon);
		makeSquare(this);
	}

	/**
	 * Fixes the size of the button to a square as high as a text field.
	 */
	public static void makeSquare(AbstractButton button) {
		button.setMargin(new Insets(0, 0, 0, 0));
		Dimension size = new Dimension(UiDefaults.textFieldHeight, UiDefaults.textFieldHeight);
		button.setPreferredSize(size);
		button.setMinimumSize(size);
		button.setMaximumSize(size);
	}
}
