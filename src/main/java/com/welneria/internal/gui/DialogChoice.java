/*
 * Three dialog answers whose labels come from SwingMessages by key when the enum initializes;
 * toString returns that label for display.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

public enum DialogChoice {
    YES(SwingMessages.getMessage("yes.action")),
    NO(SwingMessages.getMessage("no.action")),
    CANCEL(SwingMessages.getMessage("cancel.action"));

    private final String label;

    DialogChoice(@Nls String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
