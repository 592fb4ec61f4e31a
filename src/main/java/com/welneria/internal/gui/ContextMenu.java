package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nls;

/**
 * A popup menu that hides separators at its start, at its end and next to other separators, as
 * happens when items are left out or hidden.
 */
public class ContextMenu extends JPopupMenu {

	public ContextMenu() {
	}

	public ContextMenu(@Nls String label) {
		super(label);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		updateSeparators();
		super.show(invoker, x, y);
	}

	private void updateSeparators() {
		Component previousSeparator = null;
		boolean itemSeen = false;
		for (Component component : getComponents()) {
			if (component instanceof JPopupMenu.Separator) {
				component.setVisible(itemSeen && previousSeparator == null);
				if (component.isVisible()) {
					previousSeparator = component;
				}
			} else if (component.isVisible()) {
				itemSeen = true;
				previousSeparator = null;
			}
		}
		if (previousSeparator != null) {
			previousSeparator.setVisible(false);
		}
	}
}
