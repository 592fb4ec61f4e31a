package com.welneria.ssh.tunnel2;

import com.welneria.internal.gui.ValidationListener;
import com.welneria.ssh.config.SshMessages;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Checks the host and port fields of the connection panels and reports the first invalid field to
 * the error handler.
 */
final class FormValidators {

    private static final int MAX_PORT = 65535;

    private FormValidators() {
    }

    /**
     * A button that puts the default port into the field.
     */
    static JButton createResetButton(JTextField portField, int defaultPort) {
        JButton button = new JButton(SshMessages.formatMessage("default.port.action", "Default"));
        button.addActionListener(e -> portField.setText(String.valueOf(defaultPort)));
        return button;
    }

    static boolean validateHostAndPort(JTextField hostField, JTextField portField, ProxyType proxyType, ValidationListener errorHandler) {
        return validateHost(hostField, proxyType, errorHandler) && validatePort(portField, proxyType, errorHandler);
    }

    /**
     * The host must not be empty and must not contain white space.
     */
    static boolean validateHost(JTextField hostField, ProxyType proxyType, ValidationListener errorHandler) {
        String host = hostField.getText();
        if (host.isEmpty() || host.chars().anyMatch(Character::isWhitespace)) {
            errorHandler.invalidData(proxyType.getHostMessage(), hostField);
            return false;
        }
        return true;
    }

    /**
     * The port must be a number from 1 to 65535.
     */
    static boolean validatePort(JTextField portField, ProxyType proxyType, ValidationListener errorHandler) {
        int port;
        try {
            port = Integer.parseInt(portField.getText());
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (port < 1 || port > MAX_PORT) {
            errorHandler.invalidData(proxyType.getPortMessage(), portField);
            return false;
        }
        return true;
    }
}
