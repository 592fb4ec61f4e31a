/*
 * Two dialog choices whose toString returns a label looked up once from SwingMessages when the
 * enum initializes, so any widget that shows an object's toString displays the localized text.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

public enum DialogAction {
    DISCARD(SwingMessages.getMessage("discard.action", new Object[0])),
    CANCEL(SwingMessages.getMessage("cancel.action", new Object[0]));

    private final String label;

    DialogAction(@Nls String label) {
        this.label = label;
    }

    public boolean isDiscard() {
        return this == DISCARD;
    }

    @Override
    public String toString() {
        return label;
    }
}
