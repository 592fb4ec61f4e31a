package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Changes the state of the cancel button of the wizard.
 */
public class ChangeCancelButtonAction extends AbstractInstallOrUninstallAction {

    private ButtonState buttonState = ButtonState.DISABLED;

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }
}
