package com.install4j.runtime.installer.frontend;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Swing helpers for the installer frontends and the IDE.
 */
public class GUIHelper {

    private static String browserExecutable = "";

    /**
     * The command that opens web pages, empty for the system default browser.
     */
    public static String getBrowserExecutable() {
        return browserExecutable;
    }

    public static void setBrowserExecutable(String browserExecutable) {
        GUIHelper.browserExecutable = browserExecutable == null ? "" : browserExecutable;
    }

    /**
     * Runs the code on the event dispatch thread and waits for it to finish. On the event dispatch
     * thread itself, the code runs directly.
     */
    public static void invokeOnEDT(Runnable runnable) {
        invokeOnEDT(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Runs the code on the event dispatch thread, waits for it and returns its result. A runtime
     * exception or an error thrown by the code is thrown again in the calling thread.
     */
    public static <T> T invokeOnEDT(Supplier<T> supplier) {
        if (SwingUtilities.isEventDispatchThread()) {
            return supplier.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
        return result.get();
    }

    /**
     * Shows a message dialog; messageType is one of the message types of JOptionPane.
     */
    public static void showMessage(Component parent, String title, String message, int messageType) {
        invokeOnEDT(() -> JOptionPane.showMessageDialog(parent, message, title, messageType));
    }

    public static Color getSeparatorColor() {
        Color color = UIManager.getColor("Separator.foreground");
        return color != null ? color : Color.GRAY;
    }

    /**
     * Reveals a file or directory in the Finder on macOS.
     */
    public static void showPath(String path) {
        File file = new File(path);
        String[] command = file.isDirectory() ? new String[] {"open", path} : new String[] {"open", "-R", path};
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
