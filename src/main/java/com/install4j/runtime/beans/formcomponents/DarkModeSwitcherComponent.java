package com.install4j.runtime.beans.formcomponents;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * A control that switches between the light and the dark look and feel.
 */
public class DarkModeSwitcherComponent extends SystemFormComponent {

    private boolean iconOnly;

    public boolean isIconOnly() {
        return iconOnly;
    }

    public void setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
    }

    private static final String LIGHT_SYMBOL = "\u2600";
    private static final String DARK_SYMBOL = "\u263E";

    /**
     * The button shows the mode that it switches to. It is only visible with the cross-platform
     * look and feel, which can switch between dark and light mode. With only an icon, the button
     * is flat and has no border.
     */
    @Override
    public JComponent createCenterComponent() {
        JButton button = new JButton(FlatLaf.isLafDark() ? LIGHT_SYMBOL : DARK_SYMBOL);
        button.setVisible(UIManager.getLookAndFeel() instanceof FlatLaf);
        if (iconOnly) {
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
        }
        button.addActionListener(e -> {
            try {
                UIManager.setLookAndFeel(FlatLaf.isLafDark() ? new FlatLightLaf() : new FlatDarkLaf());
                FlatLaf.updateUI();
                button.setText(FlatLaf.isLafDark() ? LIGHT_SYMBOL : DARK_SYMBOL);
            } catch (UnsupportedLookAndFeelException ignored) {
            }
        });
        return button;
    }
}
