/*
 * Save, discard or cancel choice; toString returns a label fetched from SwingMessages at class
 * initialization, and isSave is true only for SAVE.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

public enum SaveDiscardCancel {
	SAVE(SwingMessages.getMessage("save.action")),
	DISCARD(SwingMessages.getMessage("discard.action")),
	CANCEL(SwingMessages.getMessage("cancel.action"));

	private final String label;

	SaveDiscardCancel(@Nls String label) {
		this.label = label;
	}

	public boolean isSave() {
		return this == SAVE;
	}

	@Override
	public String toString() {
		return label;
	}
}
