/*
 * Switches the light or dark appearance of windows and watches the system setting for changes.
 * setDarkMode sets a system property for windows created later and a client property on the root
 * pane of each open Swing window. isSystemDarkMode asks the defaults command for the global
 * interface style. The first addThemeChangedListener call starts one daemon thread that polls that
 * query every two seconds and queues every registered listener on the event dispatch thread when
 * the result changes.
 */
package com.install4j.runtime.installer.platform.macos;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The light or dark appearance of windows on macOS.
 */
public class MacosUiHelper {

    private static final String APPEARANCE_PROPERTY = "apple.awt.application.appearance";
    private static final String WINDOW_APPEARANCE_PROPERTY = "apple.awt.windowAppearance";
    private static final String DARK_APPEARANCE = "NSAppearanceNameDarkAqua";
    private static final String LIGHT_APPEARANCE = "NSAppearanceNameAqua";
    private static final long POLL_INTERVAL_MILLIS = 2000;

    /**
     * A copy-on-write list lets the poll thread iterate while listeners are being added.
     */
    private static final List<Runnable> themeChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Set once under the class lock, so only one poll thread is ever started.
     */
    private static Thread pollThread;
    /**
     * The last observed system state; after the baseline is set, only the poll thread writes it.
     */
    private static boolean systemDark;

    /**
     * Sets the appearance of new windows and of all open windows.
     */
    public static void setDarkMode(boolean dark) {
        String appearance = dark ? DARK_APPEARANCE : LIGHT_APPEARANCE;
        // Affects windows created later; the loop below updates those already open.
        System.setProperty(APPEARANCE_PROPERTY, appearance);
        for (Window window : Window.getWindows()) {
            if (window instanceof RootPaneContainer) {
                JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
                if (rootPane != null) {
                    rootPane.putClientProperty(WINDOW_APPEARANCE_PROPERTY, appearance);
                }
            }
        }
    }

    /**
     * Whether the system currently uses the dark appearance.
     */
    public static boolean isSystemDarkMode() {
        try {
            // The AppleInterfaceStyle key holds Dark in dark mode and is missing in light mode,
            // which makes the command exit non-zero.
            Process process = new ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            // Dark only when the command exits with 0 and prints Dark; any other outcome counts as
            // light.
            return process.waitFor() == 0 && out.toString(StandardCharsets.UTF_8).trim().equalsIgnoreCase("Dark");
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Calls the listener on the event dispatch thread whenever the system switches between the light
     * and the dark appearance.
     */
    public static synchronized void addThemeChangedListener(Runnable listener) {
        themeChangedListeners.add(listener);
        if (pollThread == null) {
            // The baseline is taken before the thread starts, so the first poll reports only real
            // changes.
            systemDark = isSystemDarkMode();
            pollThread = new Thread(MacosUiHelper::pollSystemTheme, "macOS theme monitor");
            pollThread.setDaemon(true);
            pollThread.start();
        }
    }

    private static void pollSystemTheme() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(POLL_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the thread; no other code interrupts it, so it runs for the
                // life of the JVM.
                return;
            }
            boolean dark = isSystemDarkMode();
            if (dark != systemDark) {
                systemDark = dark;
                for (Runnable listener : themeChangedListeners) {
                    // Listeners run later on the event dispatch thread, once per change, not once
                    // per poll.
                    SwingUtilities.invokeLater(listener);
                }
            }
        }
    }
}
