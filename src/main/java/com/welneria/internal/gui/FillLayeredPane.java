/*
 * Stretches every child of this layered pane to the pane's full bounds, so all layers overlap
 * exactly.
 */
package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class FillLayeredPane extends JLayeredPane {
	
	@Override
	public void doLayout() {
		Component[] children = getComponents();
		for (int i = 0, len = getComponentCount(); i < len; i++) {
			children[i].setBounds(0, 0, getWidth(), getHeight());
		}
	}
	
}
