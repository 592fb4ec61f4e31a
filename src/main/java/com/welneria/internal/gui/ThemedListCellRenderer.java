package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A list cell renderer that takes the row colors from the list, also where the look and feel
 * would use others.
 */
public class ThemedListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		applyListColors(this, list, isSelected);
		return this;
	}

	public static void applyListColors(JComponent component, JList<?> list, boolean selected) {
		component.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
		component.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
		component.setOpaque(selected || list.isOpaque());
	}
}
