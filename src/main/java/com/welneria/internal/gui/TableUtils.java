package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Helpers for tables: row colors, repainting and key bindings.
 */
public class TableUtils {

	private TableUtils() {
	}

	/**
	 * Gives a renderer component the colors of a selected or unselected row of the table.
	 */
	public static void updateRowColors(Component component, JTable table, boolean selected) {
		if (selected) {
			component.setBackground(table.getSelectionBackground());
			component.setForeground(table.getSelectionForeground());
		} else {
			component.setBackground(table.getBackground());
			component.setForeground(table.getForeground());
		}
		if (component instanceof JComponent) {
			((JComponent)component).setOpaque(true);
		}
	}

	public static void repaintSelectedRows(JTable table) {
		int columnCount = table.getColumnCount();
		if (columnCount == 0) {
			return;
		}
		for (int row : table.getSelectedRows()) {
			Rectangle rect = table.getCellRect(row, 0, true).union(table.getCellRect(row, columnCount - 1, true));
			table.repaint(rect);
		}
	}

	/**
	 * Home and End select the first and the last row.
	 */
	public static void installHomeEndKeys(JTable table) {
		bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirstRowOfTable", () -> selectRow(table, 0));
		bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLastRowOfTable",
				() -> selectRow(table, table.getRowCount() - 1));
	}

	private static void selectRow(JTable table, int row) {
		if (row >= 0 && row < table.getRowCount()) {
			table.changeSelection(row, Math.max(0, table.getSelectedColumn()), false, false);
		}
	}

	/**
	 * Tab and Shift-Tab move the focus out of the table instead of to the next cell.
	 */
	public static void installFocusKeys(JTable table) {
		table.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
		table.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
	}

	private static void bind(JTable table, KeyStroke keyStroke, String name, Runnable runnable) {
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, name);
		table.getActionMap().put(name, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runnable.run();
			}
		});
	}
}
