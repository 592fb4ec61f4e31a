package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.Context;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.WizardContext;
import com.install4j.runtime.beans.formcomponents.SystemFormComponent;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * One of the control buttons of the wizard: "Previous", "Next" or "Cancel". The style passes the
 * state that the wizard sets for the button type on to the component, which keeps it for its
 * button.
 */
public class StandardControlButtonComponent extends SystemFormComponent {

    private ControlButtonType controlButtonType = ControlButtonType.NEXT;
    private String buttonText = "";
    private ExternalFile buttonIconFile;

    private transient boolean buttonEnabled = true;
    private transient boolean buttonVisible = true;
    private transient String overriddenText;
    private transient boolean focusRequested;
    private transient JButton button;

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
        if (button != null) {
            button.setEnabled(buttonEnabled);
        }
    }

    public boolean isButtonVisible() {
        return buttonVisible;
    }

    public void setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
        if (button != null) {
            button.setVisible(buttonVisible);
        }
    }

    /**
     * The text that the wizard has set for the button, or else the configured button text.
     */
    public String getDisplayedText() {
        return overriddenText != null ? overriddenText : buttonText;
    }

    public void overrideText(String text) {
        overriddenText = text;
        if (button != null) {
            button.setText(getDisplayedText());
        }
    }

    public void requestFocus() {
        focusRequested = true;
    }

    /**
     * Whether the focus has been requested for the button since the last call.
     */
    public boolean takeFocusRequest() {
        boolean requested = focusRequested;
        focusRequested = false;
        return requested;
    }

    public ControlButtonType getControlButtonType() {
        return controlButtonType;
    }

    public void setControlButtonType(ControlButtonType controlButtonType) {
        this.controlButtonType = controlButtonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }

    /**
     * The button shows the state that the wizard set and presses the control button of its type
     * in the wizard.
     */
    @Override
    public JComponent createCenterComponent() {
        button = new JButton(getDisplayedText(), loadIcon(buttonIconFile));
        button.setEnabled(buttonEnabled);
        button.setVisible(buttonVisible);
        button.addActionListener(e -> {
            Context context = getContext();
            WizardContext wizardContext = context == null ? null : context.getWizardContext();
            if (wizardContext != null) {
                wizardContext.pressControlButton(controlButtonType);
            }
        });
        return button;
    }
}
