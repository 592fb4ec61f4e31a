/*
 * ButtonHolder that holds two FlatLaf buttons with the same text or icon, returning the primary
 * from the three-argument lookup and the secondary from the two-argument one. Static factories
 * build padded buttons with a small margin and no focus painting, and createKeyedButton also binds
 * a keystroke that fires the button. PaddedFlatButton reinstalls a FlatBorder after each UI update
 * and makes fireActionPerformed public for that binding.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.components.FlatButton;
import com.formdev.flatlaf.ui.FlatBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Holds two buttons that look alike; only the secondary button gets the action listener.
 */
public class DualButton extends ButtonHolder {
	private static final Insets buttonMargin = new Insets(1, 5, 1, 5);

	/**
	 * The tooltip is the given text followed by the keystroke text; the stroke's key code and
	 * modifiers are registered on theComp to fire the button's own action.
	 */
	public static PaddedFlatButton createKeyedButton(String text, JComponent theComp,
													 KeyStroke stroke, String tooltip, ActionListener listener) {
		final PaddedFlatButton button = createButton(text);
		button.addActionListener(listener);
		button.setToolTipText(tooltip + KeyBindings.getKeyStrokeText(stroke));
		KeyBindings.registerAction(0, button, theComp, button::fireActionPerformed,
							stroke.getKeyCode(), stroke.getModifiers());
		return button;
	}

	public static PaddedFlatButton createButton(String text) {
		return styleButton(new PaddedFlatButton(text));
	}
	public static PaddedFlatButton createButton(Icon icon) {
		return styleButton(new PaddedFlatButton(icon));
	}
	public static PaddedFlatButton styleButton(PaddedFlatButton button) {
		button.setMargin(buttonMargin);
		button.setFocusPainted(false);
		return button;
	}

	private JButton primaryButton;
	private JButton secondaryButton;
	public DualButton(String text, ActionListener listener) {
		this.primaryButton = createButton(text);
		this.secondaryButton = createButton(text);
		addListener(listener);
	}
	public DualButton(Icon icon, ActionListener listener) {
		this.primaryButton = createButton(icon);
		this.secondaryButton = createButton(icon);
		addListener(listener);
	}
	/**
	 * A null listener makes the holder itself the listener when a subclass implements
	 * ActionListener; otherwise the secondary button gets no listener.
	 */
	private void addListener(ActionListener listener) {
		if (listener == null && this instanceof ActionListener) {
			// Fall back to having the DualButton itself be the listener.
			secondaryButton.addActionListener((ActionListener) this);
		} else if (listener != null) {
			secondaryButton.addActionListener(listener);
		}
	}
	public JButton getSecondaryButton() {
		return this.secondaryButton;
	}
	public void setButtonSize(Dimension d) {
		this.primaryButton.setPreferredSize(d);
		this.secondaryButton.setPreferredSize(d);
	}
	@Override
	public void refreshUI() {
		this.primaryButton.updateUI();
		this.secondaryButton.updateUI();
	}
	/**
	 * Returns the secondary button whatever key or selection is passed.
	 */
	@Override
	protected Component getComponentFor(Object key, boolean selected) {
		return this.secondaryButton;
	}
	/**
	 * Returns the primary button whatever arguments are passed.
	 */
	@Override
	protected Component getComponentFor(Object key, boolean primary, boolean forRendering) {
		return this.primaryButton;
	}

	public static class PaddedFlatButton extends FlatButton {

		public PaddedFlatButton(String text) {
			setText(text);
		}
		public PaddedFlatButton(Icon icon) {
			setIcon(icon);
		}
		@Override
		public void updateUI() {
			super.updateUI();
			// The border is set again after every UI update, so each look-and-feel change keeps
			// this border on the button.
			setBorder(new FlatBorder() {
				// Not treated as a cell editor while the insets are computed.
				boolean measuring;
				@Override
				public Insets getBorderInsets(Component c, Insets insets) {
					// The finally block resets the flag even if the inset lookup throws, so later
					// isCellEditor calls are not left answering false.
					measuring = true;
					try {
						return super.getBorderInsets(c, insets);
					} finally {
						measuring = false;
					}
				}
				@Override
				protected boolean isCellEditor(Component c) {
					return !measuring && super.isCellEditor(c);
				}
			});
		}
		/**
		 * Widens the protected AbstractButton method to public, so createKeyedButton can pass it
		 * as a method reference.
		 */
		@Override
		public void fireActionPerformed(ActionEvent event) {
			super.fireActionPerformed(event);
		}
	}
}
