/*
 * Border for the text-line markers. It draws a vertical line at the left inset and a horizontal
 * baseline at the bottom inset. When the border is thick and its caret is on, a second one-pixel
 * line is drawn beside each.
 */
package com.melmedor.c.c.splash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class CaretBorder extends AbstractBorder {

	public static final int INSET = 5;

	private boolean thick;

	private boolean visible = false;

	public CaretBorder(boolean thick) {
		this.thick = thick;
	}

	public void setCaretOn(boolean on) {
		visible = on;
	}

	@Override
	public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(Color.BLACK);
		// In XOR mode against white, each line inverts the pixels beneath it, so it stays visible
		// on both light and dark images.
		graphics.setXORMode(Color.WHITE);

		int caretX = x + INSET;
		// Example: with x = 0, y = 0 and height 20, the vertical line is at x = 5 and the baseline
		// at y = 15. The thick caret adds lines at x = 4 and y = 16.
		graphics.drawLine(caretX, y, caretX, y + height - 1);
		int baseY = y + height - INSET;
		graphics.drawLine(x, baseY, x + width - 1, baseY);
		if (thick && visible) {
			caretX--;
			graphics.drawLine(caretX, y, caretX, y + height - 1);
			baseY++;
			graphics.drawLine(x, baseY, x + width - 1, baseY);
		}
	}

	@Override
	public Insets getBorderInsets(Component component) {
		return new Insets(0, INSET, INSET, 0);
	}

	@Override
	public Insets getBorderInsets(Component component, Insets insets) {
		// Fills the caller's Insets instead of creating a new object, using the same values as the
		// one-argument form.
		insets.right = insets.top = 0;
		insets.left = insets.bottom = INSET;
		return insets;
	}

}
