package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.ButtonAction;

/**
 * An action that forwards to a clipboard handler.
 */
public abstract class ClipboardAction extends ButtonAction {
    private final ClipboardSupport handler;

    protected ClipboardAction(ClipboardSupport handler) {
        this.handler = handler;
    }

    protected ClipboardSupport getHandler() {
        return handler;
    }
}
