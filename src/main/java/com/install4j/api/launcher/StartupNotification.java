package com.install4j.api.launcher;

import java.awt.Desktop;
import java.io.File;

/**
 * Tells a running application about files that the desktop asks it to open, for example when the
 * user opens a document of a file association that the application is registered for.
 */
public class StartupNotification {

    /**
     * Notified with the parameters of each further start, such as the path of a file to open.
     */
    public interface Listener {

        void startupPerformed(String parameters);
    }

    private static Listener listener;

    /**
     * Registers the listener that receives the files that the desktop opens with the application.
     */
    public static synchronized void registerStartupListener(Listener startupListener) {
        listener = startupListener;
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(event -> {
                for (File file : event.getFiles()) {
                    notifyListener(file.getAbsolutePath());
                }
            });
        }
    }

    private static synchronized void notifyListener(String parameters) {
        if (listener != null) {
            listener.startupPerformed(parameters);
        }
    }

    /**
     * With handleQuit, a quit request of the desktop quits the application at once; without it,
     * the application installs its own quit handling.
     */
    public static void setHandleQuit(boolean handleQuit) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler(handleQuit ? (event, response) -> response.performQuit() : null);
        }
    }
}
