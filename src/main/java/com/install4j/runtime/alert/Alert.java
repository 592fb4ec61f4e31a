package com.install4j.runtime.alert;

import com.install4j.runtime.util.AlertLafHelper;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * A message dialog with a bold main message, a detail message and a configurable set of buttons.
 * Alerts are configured with chained calls and shown with show().
 *
 * @param <T> the type of the button values
 */
public class Alert<T> {

    private static final String SUPPRESSION_TEXT = "Do not show this message again";

    private final Component parent;
    private final String title;
    private final String mainMessage;
    private final String message;
    private final List<T> buttons = new ArrayList<>();
    private T defaultButton;
    private T cancelButton;
    private boolean suppressionShown;
    private boolean mainMessageRedundant;
    private AlertType alertType = AlertType.INFORMATION;

    private Alert(Component parent, String title, String mainMessage, String message) {
        this.parent = parent;
        this.title = title;
        this.mainMessage = mainMessage;
        this.message = message;
    }

    /**
     * Creates an alert with the window title, the main message shown in bold and the detail message.
     */
    public static Alert<Object> create(Component parent, String title, String mainMessage, String message) {
        return new Alert<>(parent, title, mainMessage, message);
    }

    /**
     * Uses the constants of the enum of the default value as buttons, labelled with their toString().
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> Alert<E> addEnumButtons(E defaultValue) {
        Alert<E> alert = (Alert<E>) this;
        for (E constant : defaultValue.getDeclaringClass().getEnumConstants()) {
            alert.buttons.add(constant);
        }
        return alert;
    }

    @SuppressWarnings("unchecked")
    public Alert<String> addButtons(String... labels) {
        Alert<String> alert = (Alert<String>) this;
        for (String label : labels) {
            alert.buttons.add(label);
        }
        return alert;
    }

    public Alert<T> defaultButton(T defaultButton) {
        this.defaultButton = defaultButton;
        return this;
    }

    /**
     * The button value that closing the alert without a button selects.
     */
    public Alert<T> cancelButton(T cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    /**
     * Shows a check box with which the user asks not to see the alert again.
     */
    public Alert<T> suppressionShown(boolean suppressionShown) {
        this.suppressionShown = suppressionShown;
        return this;
    }

    /**
     * Leaves out the main message when it only repeats what the detail message says.
     */
    public Alert<T> mainMessageRedundant(boolean mainMessageRedundant) {
        this.mainMessageRedundant = mainMessageRedundant;
        return this;
    }

    public Alert<T> alertType(AlertType alertType) {
        this.alertType = alertType;
        return this;
    }

    /**
     * Shows the alert modally and returns the selected button. Without buttons, an OK button is
     * shown and the selected button is null.
     */
    public AlertResult<T> show() {
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        if (!mainMessageRedundant && mainMessage != null && !mainMessage.isEmpty()) {
            JLabel mainLabel = new JLabel(mainMessage);
            AlertLafHelper.makeAlertTitleLabel(mainLabel);
            mainLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            content.add(mainLabel);
        }
        if (message != null && !message.isEmpty()) {
            JTextArea messageArea = new JTextArea(message);
            messageArea.setEditable(false);
            messageArea.setOpaque(false);
            messageArea.setBackground(UIManager.getColor("Panel.background"));
            AlertLafHelper.alertFont(messageArea);
            messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
            content.add(messageArea);
        }
        JCheckBox suppressionCheckBox = null;
        if (suppressionShown) {
            suppressionCheckBox = new JCheckBox(SUPPRESSION_TEXT);
            AlertLafHelper.alertFont(suppressionCheckBox);
            suppressionCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            content.add(suppressionCheckBox);
        }

        Object[] options = buttons.isEmpty() ? null : buttons.toArray();
        JOptionPane optionPane = new JOptionPane(content, alertType.getOptionType(), JOptionPane.DEFAULT_OPTION, null, options,
                options == null ? null : (defaultButton != null ? defaultButton : options[0]));
        JDialog dialog = optionPane.createDialog(parent, title);
        dialog.setVisible(true);
        dialog.dispose();

        Object value = optionPane.getValue();
        int index = buttons.indexOf(value);
        T selected;
        if (index >= 0) {
            selected = buttons.get(index);
        } else {
            selected = cancelButton;
            index = cancelButton == null ? -1 : buttons.indexOf(cancelButton);
        }
        return new AlertResult<>(selected, index, suppressionCheckBox != null && suppressionCheckBox.isSelected());
    }
}
