package com.install4j.api.launcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Writes status messages on the splash screen that the launcher shows while the application
 * starts.
 */
public class SplashScreen {

    /**
     * Shows the message at the bottom of the splash screen, replacing the previous message.
     *
     * @throws ConnectionException if no splash screen is shown
     */
    public static void writeMessage(String message) throws ConnectionException {
        java.awt.SplashScreen splashScreen;
        try {
            splashScreen = java.awt.SplashScreen.getSplashScreen();
        } catch (UnsupportedOperationException e) {
            throw new ConnectionException(e.getMessage());
        }
        if (splashScreen == null || !splashScreen.isVisible()) {
            throw new ConnectionException("No splash screen is shown");
        }
        Graphics2D graphics = splashScreen.createGraphics();
        try {
            Dimension size = splashScreen.getSize();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
            int lineHeight = graphics.getFontMetrics().getHeight();
            int top = size.height - lineHeight - 6;
            graphics.setComposite(java.awt.AlphaComposite.Clear);
            graphics.fillRect(0, top, size.width, lineHeight + 6);
            graphics.setPaintMode();
            graphics.setColor(Color.BLACK);
            graphics.drawString(message, 8, size.height - 6 - graphics.getFontMetrics().getDescent());
            splashScreen.update();
        } catch (IllegalStateException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Thrown if the splash screen cannot be reached.
     */
    public static class ConnectionException extends Exception {

        public ConnectionException(String message) {
            super(message);
        }
    }
}
