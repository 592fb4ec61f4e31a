/*
 * Static helpers that lay components out in horizontal or vertical Boxes and give their JButtons
 * one shared width. Before building a box, each JButton is measured, then preceded by a rigid
 * spacer; all buttons that allow equalizing get the widest preferred width. The glue hint bits add
 * glue at the start, the end or both ends. Other helpers fix a component's size, pad a button by a
 * few pixels or give it a spacer icon.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class ButtonLayouts {
	private ButtonLayouts () { }

	/**
	 * Bit flags for glueHints; GLUE_BOTH is 3, so both checks in fillBox pass.
	 */
	public static final int NO_GLUE = 0;
	public static final int GLUE_START = 1;
	public static final int GLUE_END = 2;
	public static final int GLUE_BOTH = GLUE_START | GLUE_END;

	public static final Icon spacerIcon = new BlankIcon(0, 16);

	public static final String buttonEqualizeKey = "buttonEqualize";
	public static final String originalIconKey = "originalIcon";
	private static final Dimension emptySpacing = new Dimension(0, 0);
	private static final Dimension defaultSpacing = new Dimension(0, 0);
	public static Box buildHorizontal(Component[] components, int glueHints) {
		Box box = Box.createHorizontalBox();
		fillBox(box, withEmptySpacing(components), Box.createHorizontalGlue(), glueHints);
		return box;
	}
	public static Box buildVertical(Component[] components, int glueHints) {
		Box box = Box.createVerticalBox();
		fillBox(box, withDefaultSpacing(components), Box.createVerticalGlue(), glueHints);
		return box;
	}

	/**
	 * Null entries are skipped, so callers can pass optional components as null.
	 */
	private static void fillBox(Box box, Component[] comps, Component glue, int glueHints) {
		if ((glueHints & GLUE_START) != 0) box.add(glue);
		for (Component c : comps) {
			if (c != null) box.add(c);
		}
		if ((glueHints & GLUE_END) != 0) box.add(glue);
	}

	public static Component[] withDefaultSpacing(Component[] comps) {
		return equalizeButtons(comps, defaultSpacing);
	}
	public static Component[] withEmptySpacing(Component[] comps) {
		return equalizeButtons(comps, emptySpacing);
	}
	/**
	 * Text buttons first drop any preset preferred size so their natural width counts. With widths
	 * 80 and 100, both end at 100 and keep their own heights; a button whose buttonEqualize
	 * property is false is left out of the widths but still gets its spacer.
	 */
	private static Component[] equalizeButtons(Component[] comps, Dimension dim) {
		List<Component> list = new LinkedList<>();
		List<JButton> buttons = new LinkedList<>();
		int maxWidth = 0;
		for (Component c : comps) {
			if (c instanceof JButton) {
				JButton button = (JButton) c;
				if (button.getText() != null && button.getText().length() != 0) {
					button.setPreferredSize(null);
				}
				Boolean setting = (Boolean) button.getClientProperty(buttonEqualizeKey);
				if (setting == null || setting) {
					maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
					buttons.add(button);
				}
				list.add(Box.createRigidArea(dim));
			}
			if (c != null) list.add(c);
		}
		for (JButton button : buttons) {
			Dimension newSize = button.getPreferredSize();
			newSize.width = maxWidth;
			button.setPreferredSize(newSize);
			button.setMinimumSize(newSize);
			button.setMaximumSize(newSize);
		}
		// List.toArray fills comps itself when the result fits, otherwise a new array is returned.
		return list.toArray(comps);
	}

	public static void fixSize(JComponent comp) {
		Dimension size = comp.getPreferredSize();
		comp.setSize(size);
		comp.setMinimumSize(size);
		comp.setMaximumSize(size);
		comp.setPreferredSize(size);
	}

	public static <T extends AbstractButton> T setCompactSize(T b) {
		return setPaddedSize(b, false);
	}
	/**
	 * With padded true, each call adds 4 pixels to the current preferred size, 60x22 becoming
	 * 64x26, and pins minimum and maximum to it; with false the button is returned unchanged.
	 */
	public static <T extends AbstractButton> T setPaddedSize(T b, boolean padded) {
		if (padded) {
			b.setMinimumSize(null);
			b.setMaximumSize(null);
			Dimension dim = b.getPreferredSize();
			dim.height += 4;
			dim.width += 4;
			b.setPreferredSize(dim);
			b.setMinimumSize(dim);
			b.setMaximumSize(dim);
		}
		return b;
	}

	public static JButton setSpacerIcon(JButton button) {
		// The spacer icon is zero wide and 16 high, and with a zero icon-text gap it adds height
		// but no width.
		button.setIcon(UiStyles.hideIconOnMac(spacerIcon));
		button.setIconTextGap(0);
		return button;
	}

}
