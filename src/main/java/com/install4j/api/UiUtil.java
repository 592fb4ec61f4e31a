package com.install4j.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * User interface checks that depend on the desktop.
 */
public class UiUtil {

    /**
     * Whether the desktop uses a dark appearance: on macOS the dark interface style, on Windows
     * apps in dark mode and on Linux a dark GNOME color scheme or GTK theme.
     */
    public static boolean isDarkDesktop() {
        if (Util.isMacOS()) {
            String style = readCommand("defaults", "read", "-g", "AppleInterfaceStyle");
            return style != null && style.trim().equalsIgnoreCase("dark");
        } else if (Util.isWindows()) {
            String output = readCommand("reg", "query", "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize", "/v", "AppsUseLightTheme");
            return output != null && output.contains("0x0");
        } else {
            String colorScheme = readCommand("gsettings", "get", "org.gnome.desktop.interface", "color-scheme");
            if (colorScheme != null && colorScheme.contains("dark")) {
                return true;
            }
            String gtkTheme = readCommand("gsettings", "get", "org.gnome.desktop.interface", "gtk-theme");
            return gtkTheme != null && gtkTheme.toLowerCase(Locale.ENGLISH).contains("dark");
        }
    }

    /**
     * Returns the standard output of the command, or null if it cannot be run or fails.
     */
    private static String readCommand(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            return process.waitFor() == 0 ? output.toString() : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
