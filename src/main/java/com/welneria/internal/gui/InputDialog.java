package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nls;

/**
 * Asks for a single line of text in a modal dialog. The setters return this so that calls can be
 * chained after the constructor; askInput shows the dialog and returns the entered text, or null
 * if the dialog was cancelled. The panel itself is the content of the dialog, so it can be passed
 * as the parent component of messages shown by a validator.
 */
public class InputDialog<T extends InputDialog<T>> extends JPanel {

    /**
     * Checks the text when OK is pressed; returning false keeps the dialog open.
     */
    public interface InputValidator {
        boolean isValidInputText(String inputText, InputDialog inputDialog);
    }

    private static final Color ERROR_COLOR = new Color(200, 0, 0);

    private final Window parent;
    private String title = "";
    private String prompt;
    private String initialText;
    private String errorText;
    private String hint;
    private boolean masked;
    private InputValidator validator;

    private JDialog dialog;
    private JTextField inputField;
    private String result;

    public InputDialog(Window parent) {
        super(new BorderLayout(0, 6));
        this.parent = parent;
    }

    public T setTitle(@Nls String title) {
        this.title = title;
        return self();
    }

    public T setPrompt(@Nls String prompt) {
        this.prompt = prompt;
        return self();
    }

    public T setInitialText(String initialText) {
        this.initialText = initialText;
        return self();
    }

    /**
     * Shown in red below the input field, e.g. after a failed attempt.
     */
    public T setErrorText(@Nls String errorText) {
        this.errorText = errorText;
        return self();
    }

    /**
     * A note shown below the input field, e.g. on what becomes of the entered text.
     */
    public T setHint(@Nls String hint) {
        this.hint = hint;
        return self();
    }

    /**
     * Hides the typed characters, as for a password.
     */
    public T setMasked(boolean masked) {
        this.masked = masked;
        return self();
    }

    public T setDialogListener(InputValidator validator) {
        this.validator = validator;
        return self();
    }

    /**
     * Hook for subclasses that decorate the input field; the returned component is placed in the
     * dialog instead of the bare field.
     */
    protected JComponent wrapInputField(JTextField inputField) {
        return inputField;
    }

    /**
     * Blocks until the dialog is closed and returns the accepted text, or null if it was cancelled.
     */
    public String askInput() {
        result = null;
        inputField = masked ? new JPasswordField(30) : new JTextField(30);
        if (initialText != null) {
            inputField.setText(initialText);
            inputField.selectAll();
        }

        removeAll();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (prompt != null) {
            JLabel promptLabel = new JLabel(prompt);
            promptLabel.setLabelFor(inputField);
            add(promptLabel, BorderLayout.NORTH);
        }
        add(wrapInputField(inputField), BorderLayout.CENTER);
        JPanel notePanel = new JPanel(new BorderLayout(0, 6));
        if (hint != null) {
            notePanel.add(new HintLabel(hint), BorderLayout.NORTH);
        }
        if (errorText != null) {
            JLabel errorLabel = new JLabel(errorText);
            errorLabel.setForeground(ERROR_COLOR);
            notePanel.add(errorLabel, BorderLayout.SOUTH);
        }
        if (notePanel.getComponentCount() > 0) {
            add(notePanel, BorderLayout.SOUTH);
        }

        dialog = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        AbstractAction okAction = new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                acceptInput();
            }
        };
        AbstractAction cancelAction = new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        JButton okButton = new JButton(okAction);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(new JButton(cancelAction));

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(this, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        contentPanel.getActionMap().put("cancel", cancelAction);

        dialog.setContentPane(contentPanel);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                inputField.requestFocusInWindow();
            }
        });
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);

        return result;
    }

    private void acceptInput() {
        String text = inputField.getText();
        if (validator == null || validator.isValidInputText(text, this)) {
            result = text;
            dialog.dispose();
        }
        else {
            inputField.requestFocusInWindow();
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T)this;
    }
}
