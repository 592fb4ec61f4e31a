/*
 * Base for the pages of the code snippet wizard. Each page wraps a LauncherIntegrationPage model
 * and hides the finish button by default. Cancelling asks for confirmation first, and subclasses
 * build their widgets in createButtons after calling super.
 */
package com.install4j.gui.views.installer.codesnippet;

import com.welneria.internal.gui.YesNo;
import com.welneria.internal.wizard.WizardPage;
import com.install4j.api.Util;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPage;

import javax.swing.JOptionPane;

public abstract class AbstractInvocationPage extends WizardPage {

    protected AbstractInvocationPage(LauncherIntegrationPage model, String editorKey) {
        super(model, editorKey);
    }

    public LauncherIntegrationPage createTitleLabel() {
        return (LauncherIntegrationPage) getModel();
    }

    @Override
    protected void onCancel() {
        // Only a YES answer cancels the wizard; any other return value leaves it open. On macOS
        // the 300 ms sleep runs before super.onCancel, and an interrupt just cuts the sleep short.
        if (InstallerGui.askEnum(this.getParentWindow(), "Confirm cancel", "Do you really want to quit the integration wizard?", YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE) == YesNo.YES) {
            if (Util.isMacOS()) {
                // brief pause on macOS before the wizard is closed
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            super.onCancel();
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        finishButton.setVisible(false);
    }
}
