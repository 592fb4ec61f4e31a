/*
 * Draws a button as a link: updateUI strips its border, fill and focus painting, and updateLook,
 * run on each change of the button model, sets the link colour and rebuilds the font with an
 * underline while the mouse is over it and bold weight when emphasized.
 */
package com.welneria.internal.gui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

import org.jetbrains.annotations.Nls;

/**
 * A button drawn as a hyperlink, underlined while the mouse is over it.
 */
public class HyperlinkButton extends JButton {

	private boolean emphasized;

	public HyperlinkButton(Action action) {
		super(action);
		init();
	}

	public HyperlinkButton(@Nls String text, ActionListener listener) {
		super(text);
		addActionListener(listener);
		init();
	}

	private void init() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The model fires on rollover, armed and pressed changes, so colour and underline follow
		// the mouse.
		getModel().addChangeListener(e -> updateLook());
		updateLook();
	}

	public void setEmphasized(boolean emphasized) {
		this.emphasized = emphasized;
		updateLook();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Set again in updateUI because installing a look and feel resets these properties.
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setHorizontalAlignment(LEADING);
		updateLook();
	}

	private void updateLook() {
		if (getModel() == null) {
			return;
		}
		boolean rollover = getModel().isRollover();
		setForeground(rollover || getModel().isArmed() ? LinkColors.active : LinkColors.normal);
		Font font = getFont();
		if (font != null) {
			@SuppressWarnings("unchecked")
			Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>)font.getAttributes();
			if (rollover) {
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			} else {
				attributes.remove(TextAttribute.UNDERLINE);
			}
			// Weight is always set, so turning emphasis off restores regular weight on the next
			// update.
			attributes.put(TextAttribute.WEIGHT, emphasized ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
			setFont(font.deriveFont(attributes));
		}
	}
}
