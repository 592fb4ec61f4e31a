package com.welneria.internal.gui.clipboard;

/**
 * Something that copies, cuts and pastes through the system clipboard.
 */
public interface ClipboardSupport {
    void copy();

    void cut();

    void paste();
}
