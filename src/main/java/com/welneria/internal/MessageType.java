package com.welneria.internal;

import org.jetbrains.annotations.Nls;

/**
 * Receives the alerts raised through {@link Dialogs}.
 */
public interface MessageType {

    enum Severity {
        ERROR,
        WARNING,
        INFO
    }

    void showAlert(@Nls String title, @Nls String message, Severity severity);
}
