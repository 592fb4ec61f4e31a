package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer panel that passes the colors of the selected or unselected row to its
 * parts through {@link #applyBackground(Color)} and {@link #applyForeground(Color)}.
 */
@SuppressWarnings("rawtypes")
public abstract class ColoredCellRenderer extends JPanel implements ListCellRenderer {

	protected ColoredCellRenderer() {
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		boolean selected = isSelected && !(isComboBox() && index == -1);
		Color background = selected ? list.getSelectionBackground() : list.getBackground();
		Color foreground = selected ? list.getSelectionForeground() : list.getForeground();
		setBackground(background);
		applyBackground(background);
		applyForeground(foreground);
		setEnabled(list.isEnabled());
		return this;
	}

	/**
	 * Whether the styled parts should ignore their own colors and use the row colors, which is
	 * the case in a selected popup row.
	 */
	protected boolean shouldIgnoreColors(boolean isSelected, int index) {
		return isSelected && !(isComboBox() && index == -1);
	}

	/**
	 * Whether the renderer shows the value of a closed combo box at index -1.
	 */
	protected boolean isComboBox() {
		return false;
	}

	protected void applyBackground(Color color) {
	}

	protected void applyForeground(Color color) {
	}
}
