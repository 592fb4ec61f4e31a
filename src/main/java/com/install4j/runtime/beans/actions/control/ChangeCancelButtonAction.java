package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Changes the state of the cancel button of the wizard.
 */
public class ChangeCancelButtonAction extends AbstractInstallOrUninstallAction {

    private ButtonState buttonState = ButtonState.DISABLED;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        context.getWizardContext().setControlButtonVisible(ControlButtonType.CANCEL, buttonState != ButtonState.HIDDEN);
        context.getWizardContext().setControlButtonEnabled(ControlButtonType.CANCEL, buttonState == ButtonState.ENABLED);
        return true;
    }

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }
}
