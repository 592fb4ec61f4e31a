/*
 * Panel with a CardLayout that keeps keyboard focus inside the panel when the shown card changes.
 * If focus was within the panel before switching, focus moves to the new card's component when it
 * provides one, otherwise to the next focusable component.
 */
package com.welneria.internal.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardPanel extends JPanel {
	private CardLayout cardLayout = new CardLayout();
	public CardPanel() {
		setLayout(this.cardLayout);
	}
	public void showCard(String cardName) {
		boolean hadFocus = UiStyles.hasFocusWithin((Component) this);
		JComponent existing = getVisibleCard();
		this.cardLayout.show(this, cardName);
		// Focus moves only when focus was inside and the shown card really changed; showing the
		// current card or an unknown name leaves focus alone.
		if (hadFocus && getVisibleCard() != existing) {
			focusCurrent();
		}
	}
	/**
	 * Focuses the visible card's own focus component, or moves focus on if it has none.
	 */
	public void focusCurrent() {
		JComponent visibleCard = getVisibleCard();
		JComponent toFocus;
		if (visibleCard instanceof ComponentProvider) {
			toFocus = ((ComponentProvider) visibleCard).getComponent();
		} else {
			toFocus = null;
		}
		if (toFocus != null) {
			toFocus.requestFocusInWindow();
		} else {
			transferFocus();
		}
	}
	/**
	 * CardLayout keeps only the shown child visible, so the first visible child is the current
	 * card.
	 */
	private JComponent getVisibleCard() {
		for (Component comp : getComponents()) {
			if (comp.isVisible()) return (JComponent) comp;
		}
		return null;
	}
}
