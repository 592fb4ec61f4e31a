package com.welneria.internal;

import org.jetbrains.annotations.Nls;

/**
 * Raises alerts from code that has no window at hand. The alerts go to the handler that the
 * application installs; without a handler they are written to standard error.
 */
public class Dialogs {

    private static final Dialogs INSTANCE = new Dialogs();

    private static volatile MessageType alertHandler;

    private Dialogs() {
    }

    public static Dialogs getInstance() {
        return INSTANCE;
    }

    public static void setAlertHandler(MessageType handler) {
        alertHandler = handler;
    }

    public void showMessage(@Nls String title, @Nls String message, MessageType.Severity severity) {
        MessageType handler = alertHandler;
        if (handler != null) {
            handler.showAlert(title, message, severity);
        } else {
            System.err.println(severity + ": " + title + ": " + message);
        }
    }
}
