package com.install4j.runtime.installer.helper.versionspecific;

import java.awt.Desktop;

/**
 * Access to desktop integration that depends on the version of the Java runtime.
 */
public class VersionSpecificHelper {

    /**
     * Routes the quit command of the macOS application menu to the handler. The quit request is
     * cancelled, so the handler decides whether the application exits.
     */
    public static void setMacQuitHandler(Runnable handler) {
        Desktop desktop = getDesktop(Desktop.Action.APP_QUIT_HANDLER);
        if (desktop != null) {
            desktop.setQuitHandler((event, response) -> {
                response.cancelQuit();
                handler.run();
            });
        }
    }

    /**
     * Routes the about command of the macOS application menu to the handler.
     */
    public static void setMacAboutHandler(Runnable handler) {
        Desktop desktop = getDesktop(Desktop.Action.APP_ABOUT);
        if (desktop != null) {
            desktop.setAboutHandler(event -> handler.run());
        }
    }

    private static Desktop getDesktop(Desktop.Action action) {
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(action)) {
                return desktop;
            }
        }
        return null;
    }
}
