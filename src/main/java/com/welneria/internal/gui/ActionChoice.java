package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

/**
 * The answer to a question whether to go on with an action.
 */
public enum ActionChoice {
    /**
     * Labels are looked up once, when the enum is initialized.
     */
    PROCEED(SwingMessages.getMessage("proceed.action")),
    CANCEL(SwingMessages.getMessage("cancel.action"));

    private final String label;

    ActionChoice(@Nls String label) {
        this.label = label;
    }

    public boolean isProceed() {
        return this == PROCEED;
    }

    @Override
    public String toString() {
        return label;
    }
}
