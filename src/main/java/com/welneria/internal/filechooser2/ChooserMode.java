/*
 * Three chooser modes, each holding a localized action label fetched once when the enum loads, and
 * toString returns that label.
 */
package com.welneria.internal.filechooser2;

import com.welneria.internal.gui.SwingMessages;

import org.jetbrains.annotations.Nls;

public enum ChooserMode {
    SHOW(SwingMessages.getMessage("ok.action")),
    OPEN(SwingMessages.getMessage("open.action")),
    SAVE(SwingMessages.getMessage("save.action"));

    private final String label;

    ChooserMode(@Nls String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
