/*
 * Listener that asks for window focus on its component when the component joins a visible
 * hierarchy.
 */
package com.welneria.internal.gui;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Focus the attached component when it is added to an ancestor.
 */
public class FocusOnAncestorListener implements AncestorListener {
	private boolean removeAfterFocus;

	public FocusOnAncestorListener() {
		this(true);
	}

	public FocusOnAncestorListener(boolean remove) {
		removeAfterFocus = remove;
	}

	@Override
	public void ancestorAdded(AncestorEvent e) {
		JComponent component = e.getComponent();
		component.requestFocusInWindow();
		// By default the listener removes itself after the first event, so later re-parenting does
		// not pull focus again; pass false to refocus each time.
		if (removeAfterFocus) {
			component.removeAncestorListener(this);
		}
	}

	@Override
	public void ancestorRemoved(AncestorEvent e) {
		
	}

	@Override
	public void ancestorMoved(AncestorEvent e) {
		
	}

}
