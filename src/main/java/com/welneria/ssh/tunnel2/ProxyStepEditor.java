/*
 * A panel with a label, a port text field and a button that resets the field to a default port. It
 * copies the port of an SshConnectionConfig into the field and back. The constructor calls two
 * overridable build steps in order, and subclasses supply the label text and the default port.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.gui.CharFilterTextField;
import com.welneria.internal.gui.ValidationListener;
import com.welneria.ssh.config.SshConnectionConfig;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class ProxyStepEditor extends JPanel {
    public static final String PORT_NAME = "port";

    private CharFilterTextField portField;
    private JButton defaultPortButton;

    public ProxyStepEditor() {
        // Fields must exist before layout adds them; both steps run during construction, so the
        // subclass getters they call must not rely on subclass fields.
        createFields();
        layoutFields();
    }

    @NotNull
    protected abstract String getLabel();
    protected abstract int getDefaultPort();

    protected CharFilterTextField getPortField() {
        return portField;
    }

    protected JButton getDefaultPortButton() {
        return defaultPortButton;
    }

    protected void createFields() {
        // Six columns wide, enough for a five-digit port with room to spare.
        portField = new CharFilterTextField(6);
        portField.setName(PORT_NAME);

        defaultPortButton = FormValidators.createResetButton(portField, getDefaultPort());
    }

    protected void layoutFields() {
        setLayout(new MigLayout("insets 0, wrap", "[]"));
        add(new JLabel(getLabel()), "spanx, split");
        add(portField);
        add(defaultPortButton);
    }

    public void loadConfig(SshConnectionConfig config) {
        // The stored port is always shown, including 0.
        portField.setText(String.valueOf(config.getPort()));
    }

    public void saveConfig(SshConnectionConfig config) {
        // Call validate first; parseInt throws NumberFormatException on blank or non-numeric text.
        config.setPort(Integer.parseInt(portField.getText()));
    }

    public boolean validate(ValidationListener errorHandler) {
        return FormValidators.validatePort(portField, ProxyType.GENERIC, errorHandler);
    }
}
