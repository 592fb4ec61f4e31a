/*
 * Line border painted as one antialiased rounded outline whose corner arc size equals the
 * thickness.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public class RoundedLineBorder extends LineBorder {
	public RoundedLineBorder(Color color, int thickness) {
		super(color, thickness, true);
	}

	@Override
	public void paintBorder(
		Component c, Graphics g, int x, int y,
		int width, int height) {
		Color oldColor = g.getColor();
		g.setColor(lineColor);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
			RenderingHints.VALUE_STROKE_PURE);
		
		// The outline is inset by one pixel and shrunk by two, so for width 100 and height 30 it
		// spans x+1 to x+99 and y+1 to y+29.
		g.drawRoundRect(x+1, y+1, width-2, height-2, thickness, thickness);
		g.setColor(oldColor);
	}
}
