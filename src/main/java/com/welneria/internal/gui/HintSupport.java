package com.welneria.internal.gui;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.ui.FlatTextFieldUI;
import com.jidesoft.swing.LabeledTextField;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;

/**
 * Shows a hint in an empty text field while the field does not own the focus.
 */
public final class HintSupport {

	private HintSupport() {
	}

	/**
	 * Gives the hint label of a labeled text field the placeholder colour and the font of its text.
	 */
	public static void install(LabeledTextField field, JLabel hintLabel) {
		hintLabel.setForeground(UiDefaults.placeholderColor);
		hintLabel.setFont(field.getTextField().getFont());
	}

	/**
	 * Stores the hint on the field, where a FlatLaf text field paints it by itself and paintHint
	 * paints it for other looks, and repaints the field when its focus changes.
	 */
	public static void bindHintLabel(JTextField field, @Nls String hint) {
		field.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, hint);
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				field.repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				field.repaint();
			}
		});
	}

	/**
	 * The permanent focus owner counts, so the hint does not come back while the window is only
	 * inactive. This does not call hasFocus, which fields may override with this method.
	 */
	public static boolean hasEffectiveFocus(JTextField field) {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == field;
	}

	public static void paintHint(Graphics g, JTextField field) {
		Object hint = field.getClientProperty(FlatClientProperties.PLACEHOLDER_TEXT);
		if (hint == null || field.getUI() instanceof FlatTextFieldUI
				|| field.getDocument().getLength() > 0 || hasEffectiveFocus(field)) {
			return;
		}
		Insets insets = field.getInsets();
		FontMetrics metrics = field.getFontMetrics(field.getFont());
		int y = insets.top + (field.getHeight() - insets.top - insets.bottom - metrics.getHeight()) / 2 + metrics.getAscent();
		g.setColor(UiDefaults.placeholderColor);
		g.setFont(field.getFont());
		g.drawString(hint.toString(), insets.left, y);
	}
}
