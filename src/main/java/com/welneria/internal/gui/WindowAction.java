package com.welneria.internal.gui;

import org.jetbrains.annotations.Nls;

/**
 * Where to open something while a window is in use.
 */
public enum WindowAction {
    /**
     * Labels are looked up once, when the enum is initialized.
     */
    NEW_WINDOW(SwingMessages.getMessage("new.window.action")),
    THIS_WINDOW(SwingMessages.getMessage("this.window.action")),
    CANCEL(SwingMessages.getMessage("cancel.action"));

    private final String label;

    WindowAction(@Nls String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
