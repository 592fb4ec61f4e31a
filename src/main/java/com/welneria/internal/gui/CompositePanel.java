package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that combines several components around a main component; layouts align the panel by
 * the baseline of the main component.
 */
public abstract class CompositePanel extends JPanel {

	protected abstract JComponent getMainComponent();

	@Override
	public int getBaseline(int width, int height) {
		JComponent main = getMainComponent();
		if (main.getParent() != this || main.getHeight() == 0) {
			Dimension size = main.getPreferredSize();
			int baseline = main.getBaseline(size.width, size.height);
			return baseline < 0 ? baseline : baseline + Math.max(0, (height - size.height) / 2);
		}
		int baseline = main.getBaseline(main.getWidth(), main.getHeight());
		return baseline < 0 ? baseline : main.getY() + baseline;
	}

	@Override
	public Component.BaselineResizeBehavior getBaselineResizeBehavior() {
		return getMainComponent().getBaselineResizeBehavior();
	}
}
