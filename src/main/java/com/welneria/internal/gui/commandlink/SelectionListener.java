package com.welneria.internal.gui.commandlink;

/**
 * Told when the user chooses a command link.
 */
public interface SelectionListener {
    void commandSelected(CommandLinkButton button);
}
