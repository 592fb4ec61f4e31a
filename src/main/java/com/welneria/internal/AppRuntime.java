package com.welneria.internal;

import java.awt.Window;
import java.io.File;

/**
 * The running application as seen by the shared library. The application installs its instance at
 * startup; before that, and after it is cleared, {@link #getInstance()} returns null.
 */
public abstract class AppRuntime {

    private static volatile AppRuntime instance;

    public static AppRuntime getInstance() {
        return instance;
    }

    public static void setInstance(AppRuntime runtime) {
        instance = runtime;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Whether the window belongs to the application's own dialog and frame types.
     */
    public abstract boolean isDialogWindow(Window w);

    /**
     * Called before a window of the application is shown.
     */
    public abstract void prepareWindow(Window w);

    /**
     * Asks whether an existing file may be overwritten.
     */
    public abstract boolean confirmOverwrite(Window parent, File file);

    public abstract String getProductName();

    /**
     * Whether names are to be kept as they are instead of being decapitalized. Applications that
     * offer this as a setting override it.
     */
    public boolean isDecapitalizeDisabled() {
        return false;
    }
}
