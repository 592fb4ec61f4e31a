package com.install4j.runtime.util;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and borders shared by alert dialogs: the message text uses the alert font and the title is
 * shown in a larger bold variant of it.
 */
public class AlertLafHelper {

    private static final float TITLE_SIZE_FACTOR = 1.15f;

    public static Font getAlertFont() {
        Font font = UIManager.getFont("OptionPane.messageFont");
        if (font == null) {
            font = UIManager.getFont("Label.font");
        }
        if (font == null) {
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        return font;
    }

    public static Font getAlertTitleFont() {
        Font font = getAlertFont();
        return font.deriveFont(Font.BOLD, font.getSize2D() * TITLE_SIZE_FACTOR);
    }

    /**
     * Sets the alert font on the component and returns it.
     */
    public static JComponent alertFont(JComponent component) {
        component.setFont(getAlertFont());
        return component;
    }

    /**
     * Sets the alert title font on the label and returns it.
     */
    public static JComponent makeAlertTitleLabel(JLabel label) {
        label.setFont(getAlertTitleFont());
        return label;
    }

    /**
     * Draws a separator line below the component, keeping its existing border inside.
     */
    public static void applyBottomSeparator(JComponent component) {
        Color color = UIManager.getColor("Separator.foreground");
        if (color == null) {
            color = Color.GRAY;
        }
        Border separator = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, color), BorderFactory.createEmptyBorder(0, 0, 7, 0));
        Border existing = component.getBorder();
        component.setBorder(existing == null ? separator : BorderFactory.createCompoundBorder(separator, existing));
    }
}
