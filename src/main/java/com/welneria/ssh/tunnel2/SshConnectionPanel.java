/*
 * Edits an SshHost through a form. loadFrom copies the host's values into the fields, saveTo trims
 * the fields and writes them back, and focusField moves focus to the field whose component name
 * matches a setting name. Each field's component name is set in the constructor so that focusField
 * can find it. The key file field and its browse button are enabled only while private key
 * authentication is selected, and updateKeyFileState keeps this in step after construction, after
 * loading and on every action of the authentication box.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.ssh.config.AuthenticationType;
import com.welneria.ssh.config.SshHost;
import com.welneria.ssh.config.SshMessages;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits one SSH host: host name, port, user name, the kind of authentication and, for key
 * authentication, the private key file.
 */
public class SshConnectionPanel extends JPanel {

    private final JTextField hostField = new JTextField(20);
    private final JTextField portField = new JTextField(5);
    private final JTextField userField = new JTextField(15);
    private final JComboBox<AuthenticationType> authenticationBox = new JComboBox<>(AuthenticationType.values());
    private final JTextField keyFileField = new JTextField(20);
    private final JButton keyFileButton = new JButton("...");

    public SshConnectionPanel() {
        hostField.setName("hostName");
        portField.setName("port");
        userField.setName(SshHost.USER_NAME_KEY);
        authenticationBox.setName(SshHost.AUTHENTICATION_KEY);
        keyFileField.setName(SshHost.KEY_FILE_KEY);

        // Four columns: label, a growing field, a second label, and a short field. The port label
        // and field fill columns three and four of the first row, and later rows use spanx to
        // stretch across them.
        setLayout(new MigLayout("insets 0", "[][grow][][]"));
        add(new JLabel(SshMessages.formatMessage("ssh.host.label", "Host:")));
        add(hostField, "growx");
        add(new JLabel(SshMessages.formatMessage("ssh.port.label", "Port:")));
        add(portField, "wrap");
        add(new JLabel(SshMessages.formatMessage("ssh.user.name.label", "User name:")));
        add(userField, "growx, spanx, wrap");
        add(new JLabel(SshMessages.formatMessage("ssh.authentication.label", "Authentication:")));
        add(authenticationBox, "spanx, wrap");
        add(new JLabel(SshMessages.formatMessage("ssh.key.file.label", "Private key file:")));
        // The key file field spans columns two and three, so the browse button takes the last
        // column.
        add(keyFileField, "growx, spanx 2");
        add(keyFileButton, "wrap");

        authenticationBox.addActionListener(e -> updateKeyFileState());
        keyFileButton.addActionListener(e -> chooseKeyFile());
        // Run once here so the key fields start enabled only if the box's first item is
        // PRIVATE_KEY.
        updateKeyFileState();
    }

    public void loadFrom(SshHost host) {
        hostField.setText(host.getHostName());
        portField.setText(String.valueOf(host.getPort()));
        userField.setText(host.getUserName());
        authenticationBox.setSelectedItem(host.getAuthentication());
        keyFileField.setText(host.getKeyFile());
        // Refreshes the key fields for the authentication type that was just loaded.
        updateKeyFileState();
    }

    /**
     * Text in the port field that is not a number is saved as port 0, which the host reports as
     * invalid.
     */
    public void saveTo(SshHost host) {
        // Every value is trimmed, so spaces typed before or after any field's text are never
        // saved.
        host.setHostName(hostField.getText().trim());
        int port;
        try {
            // Example: " 22 " trims to "22" and saves 22, while "abc" or an empty field throws and
            // saves 0. A number out of range, such as 70000, is saved unchanged because this panel
            // checks no range.
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            port = 0;
        }
        host.setPort(port);
        host.setUserName(userField.getText().trim());
        // The box holds only AuthenticationType values, so the cast holds.
        host.setAuthentication((AuthenticationType) authenticationBox.getSelectedItem());
        // The key file is saved even while its field is disabled, so a path typed under key
        // authentication stays with the host.
        host.setKeyFile(keyFileField.getText().trim());
    }

    /**
     * Focuses the field for the given setting name of {@link SshHost}, for example
     * {@link SshHost#USER_NAME_KEY}; an unknown name focuses the host field.
     */
    public void focusField(String fieldName) {
        // The browse button is not in this list, so this method never focuses it.
        JComponent[] fields = {hostField, portField, userField, authenticationBox, keyFileField};
        for (JComponent field : fields) {
            // Every listed field is named in the constructor, so getName is not null here. A null
            // fieldName matches nothing and ends at the host field.
            if (field.getName().equals(fieldName)) {
                field.requestFocusInWindow();
                return;
            }
        }
        hostField.requestFocusInWindow();
    }

    private void updateKeyFileState() {
        // An identity comparison is enough for enum constants.
        boolean keyAuthentication = authenticationBox.getSelectedItem() == AuthenticationType.PRIVATE_KEY;
        keyFileField.setEnabled(keyAuthentication);
        keyFileButton.setEnabled(keyAuthentication);
    }

    private void chooseKeyFile() {
        // A new chooser is made on each click, and it starts at the current path when the field
        // holds one.
        JFileChooser chooser = new JFileChooser();
        String current = keyFileField.getText().trim();
        if (!current.isEmpty()) {
            chooser.setSelectedFile(new File(current));
        }
        // Cancelling or closing the dialog leaves the field unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            keyFileField.setText(chooser.getSelectedFile().getPath());
        }
    }
}
