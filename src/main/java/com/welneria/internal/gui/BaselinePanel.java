/*
 * Panel exposing a baseline computed by an inner MessagePanel, with CENTER_OFFSET resize behavior.
 */
package com.welneria.internal.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

public class BaselinePanel extends JPanel {
	private MessagePanel messagePanel;

	public BaselinePanel() {
		messagePanel = new MessagePanel();
	}

	@Override
	public int getBaseline(int w, int h) {
		// Measures at the message panel's preferred width and this panel's current height,
		// ignoring the w and h arguments.
		Dimension preferred = messagePanel.getPreferredSize();
		return messagePanel.getBaseline(preferred.width, getHeight());
	}

	@Override
	public BaselineResizeBehavior getBaselineResizeBehavior() {
		return BaselineResizeBehavior.CENTER_OFFSET;
	}

	public MessagePanel getMessagePanel() {
		return messagePanel;
	}
}
