/*
 * A wizard context for the preview that hides the preview dialog on any control button press and
 * returns the dialog's preview handler as its style manager.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.styles.StyleManager;
import com.install4j.runtime.installer.DummyWizardContext;

public class EmbeddedWizardContext extends DummyWizardContext {
    private PreviewInstallerContext wizard;

    public EmbeddedWizardContext(PreviewInstallerContext wizard) {
        this.wizard = wizard;
    }

    @Override
    public void pressControlButton(ControlButtonType buttonType) {
        // Every button type has the same effect: the dialog is hidden, not disposed.
        wizard.getDialog().setVisible(false);
    }

    @Override
    public StyleManager getStyleManager() {
        return wizard.getDialog().getPreviewHandler();
    }
}
