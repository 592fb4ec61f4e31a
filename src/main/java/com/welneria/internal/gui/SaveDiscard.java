/*
 * Save-or-discard choice whose toString gives a localized label fetched from SwingMessages once,
 * at class initialization.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

public enum SaveDiscard {
	SAVE(SwingMessages.getMessage("save.action")),
	DISCARD(SwingMessages.getMessage("discard.action"));


	private final String label;

	SaveDiscard(@Nls String label) {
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
