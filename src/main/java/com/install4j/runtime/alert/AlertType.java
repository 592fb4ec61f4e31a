package com.install4j.runtime.alert;

import javax.swing.JOptionPane;

/**
 * The kind of an alert, which selects its icon.
 */
public enum AlertType {
    INFORMATION(JOptionPane.INFORMATION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE);

    private final int optionType;

    AlertType(int optionType) {
        this.optionType = optionType;
    }

    /**
     * The message type of JOptionPane that corresponds to this alert type.
     */
    public int getOptionType() {
        return optionType;
    }

    /**
     * Maps a message type of JOptionPane to an alert type. Other values, such as PLAIN_MESSAGE, give
     * the default type.
     */
    public static AlertType fromOptionType(int optionType, AlertType defaultType) {
        for (AlertType alertType : values()) {
            if (alertType.optionType == optionType) {
                return alertType;
            }
        }
        return defaultType;
    }
}
