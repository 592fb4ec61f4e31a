/*
 * Text changes are driven by a resize listener on the component given to the constructor, whose
 * parent must exist whenever a resize event arrives.
 */
package com.welneria.internal.gui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Button that switches between a long and a short text depending on
 * the available width.
 */
public class ResponsiveButton extends JButton {

	private enum ButtonSize {
		SMALL, LARGE
	}

	private int fullWidth = -1;
	private ButtonSize size = ButtonSize.LARGE;

	public ResponsiveButton(final String largeText, 
							final String smallText, 
							Icon icon, 
							final JComponent component) {
		super(largeText, icon);

		component.addComponentListener(new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) { }
			@Override
			public void componentMoved(ComponentEvent e) { }
			@Override
			public void componentShown(ComponentEvent e) { }
			@Override
			public void componentResized(ComponentEvent e) {
				int parentWidth = component.getParent().getSize().width;

				// fullWidth holds the smallest parent width at which the long text still fit,
				// starting from the first width seen.
				if (fullWidth < 0) {
					fullWidth = parentWidth;
				}
				// Example: with fullWidth 400, a short button stays short at parent width 390 even
				// with spare room, and returns to the long text at 410.
				if (component.getWidth() > component.getPreferredSize().width &&
					(size == ButtonSize.LARGE || parentWidth > fullWidth)) {
					size = ButtonSize.LARGE;
					setText(largeText);
					fullWidth = Math.min(fullWidth, parentWidth);

				} else {
					size = ButtonSize.SMALL;
					setText(smallText);
				}
			}
		});
	}
}
