/*
 * Colour combo box whose list cells show a ColorSwatchIcon in place of the inherited colour icon.
 * The renderer hook reuses one icon for all cells and feeds it each cell's Color, or null for
 * other values. The icon paints either crossing diagonals or a grey checkerboard, fills the cell's
 * colour over it, and adds a grey outline.
 */
package com.welneria.internal.gui;

import com.jidesoft.combobox.ColorExComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class ColorSwatchComboBox extends ColorExComboBox {

	@Override
	public void customizeRendererComponent(Component c, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Checked before the super call; when the inherited icon field is null on entry, a
		// ColorSwatchIcon is assigned afterwards and reused by later calls.
		boolean newIcon = _colorIcon == null;
		super.customizeRendererComponent(c, value, index, isSelected, cellHasFocus);
		if (c instanceof JLabel) {
			if (newIcon) {
				_colorIcon = new ColorSwatchIcon();
			}
			if (value instanceof Color) {
				_colorIcon.setColor((Color) value);
			}
			else {
				_colorIcon.setColor(null);
			}
			if (isColorIconVisible()) {
				((JLabel) c).setIcon(_colorIcon);
			}
			else {
				((JLabel) c).setIcon(null);
			}
			((JLabel) c).setIconTextGap(10);
			if (!isColorValueVisible()) {
				((JLabel) c).setText("");
			}
		}
	}

	public class ColorSwatchIcon extends ColorIcon {
		private Color _color;
		private int _borderWidth = 1;
		
		/**
		 * Creating an icon also makes the enclosing combo box non-opaque.
		 */
		public ColorSwatchIcon() {
			ColorSwatchComboBox.this.setOpaque(false);
		}

		public Color getColor() {
			return _color;
		}

		@Override
		public void setColor(Color color) {
			_color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// With the value text hidden, the swatch takes the whole cell size instead of the
			// fixed 20 x 26; any height above 18, including the fixed 20, switches to a 2-pixel
			// border.
			int iconHeight = isColorValueVisible() ? getIconHeight() : c
					.getHeight();
			if (iconHeight > 18) {
				_borderWidth = 2;
			}
			if (!isColorIconVisible())
				return;
			int iconWidth = isColorValueVisible() ? getIconWidth() : c.getWidth();
			// The height loses one more pixel when the combo height and the icon height differ by
			// an even amount: with icon height 20 and border 2, a combo height of 24 gives 20 - 4
			// - (5 % 2) = 15, while 25 gives 16.
			Rectangle rect = new Rectangle(x + _borderWidth, y + _borderWidth, iconWidth
					- 2 * _borderWidth, iconHeight - 2 * _borderWidth - (ColorSwatchComboBox.this.getHeight() - iconHeight + 1)
					% 2);
			if (isCrossBackGroundStyle()) {
				g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y
						+ rect.height);
				g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width,
						rect.y);
			}
			else {
				// Checkerboard of 4 x 4 light grey cells, each row starting 4 pixels offset from
				// the one before, with cells at the right and bottom edges clipped to the
				// rectangle; it stays visible only where the colour is null or translucent.
				g.setColor(new Color(204, 204, 204));
				int width = 4;
				int height = 4;
				// alternate the starting column for each row of the checkerboard
				boolean oddRow = false;
				int maxx = rect.x + rect.width;
				int maxy = rect.y + rect.height;
				for (int dy = rect.y + 1; dy <= maxy; dy += height) {
					int sx = oddRow ? (rect.x + 1) : (rect.x + 1 + width);
					oddRow = !oddRow;
					for (int dx = sx; dx <= maxx; dx += 2 * width) {
						g.fillRect(dx, dy, Math.min(width, maxx - dx + 1), Math
								.min(height, maxy - dy + 1));
					}
				}
			}
			if (getColor() != null) {
				g.setColor(getColor());
				g.fillRect(rect.x, rect.y, rect.width, rect.height);
			}
			g.setColor(Color.gray);
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
		}

		@Override
		public int getIconHeight() {
			return 20;
		}

		@Override
		public int getIconWidth() {
			return 26;
		}
	}
}
