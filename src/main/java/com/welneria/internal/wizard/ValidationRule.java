/*
 * Describes a check a wizard page runs before moving on. WizardPage.canProceed calls validate, and
 * on failure apply shows the message, navigates to the target page and focuses a component.
 */
package com.welneria.internal.wizard;

import com.welneria.internal.Application2;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;

public abstract class ValidationRule {

    // @formatter:off

    protected String targetPage;

    private @Nls String message;

    /**
     * Passed to showMessage as the dialog type; a warning unless changed.
     */
    private int messageType = JOptionPane.WARNING_MESSAGE;

    private JComponent focusTarget;

    // @formatter:on

    abstract public boolean validate(WizardPanel provider);

    public abstract boolean isMessageFirst();

    // @formatter:off

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    public void setMessage(@Nls String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setFocusTarget(JComponent focusTarget) {
        this.focusTarget = focusTarget;
    }

    // @formatter:on

    public void apply(WizardPanel provider) {
        // isMessageFirst is read twice and exactly one navigate call runs: true navigates before
        // the message dialog, false after it.
        if (isMessageFirst()) navigateToTarget(provider);

        if (message != null) {
            Application2.getInstance().showMessage(provider.getOwnerWindow(), message, null, messageType);
        }

        if (!isMessageFirst()) navigateToTarget(provider);

        // Both focusing and navigation require provider.shouldTrackBounds(); a null message skips
        // the dialog.
        if (focusTarget != null && provider.shouldTrackBounds()) {
            focusTarget.requestFocus();
        }
    }

    private void navigateToTarget(WizardPanel provider) {
        if (targetPage != null && provider.shouldTrackBounds()) {
            provider.goToPhase(targetPage);
        }
    }
}
