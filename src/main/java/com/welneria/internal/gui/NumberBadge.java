package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Number shown in white on a round badge in the accent colour, for example to number the steps of
 * a help text.
 */
public class NumberBadge extends JLabel {

	public NumberBadge(int number) {
		setHorizontalAlignment(SwingConstants.CENTER);
		setForeground(Color.WHITE);
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setNumber(number);
	}

	public void setNumber(int number) {
		setText(String.valueOf(number));
	}

	/**
	 * At least as wide as high, so the badge is a circle for one-digit numbers and a rounded bar
	 * for longer ones.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(Math.max(size.width, size.height), size.height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(UiDefaults.accentColor);
			int height = getHeight();
			g2.fillRoundRect(0, 0, getWidth(), height, height, height);
		} finally {
			g2.dispose();
		}
		super.paintComponent(g);
	}
}
