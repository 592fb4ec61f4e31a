/*
 * Base for wizard pages that act as a single-step config dialog: Next is disabled, Finish is
 * relabelled with the OK text, and finishing happens only when canProceed passes.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.annotations.Messages2;

public abstract class ConfigPanelBase extends TunnelStepPanelBase {

    protected ConfigPanelBase(TunnelWizard wizard, String pageId) {
        super(wizard, pageId);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        nextButton.setEnabled(false);
        finishButton.setText(Messages2.getMessage("ok.action"));
    }

    @Override
    protected void onFinish() {
        // If validation fails, the page stays open and the super call is skipped.
        if (canProceed()) {
            super.onFinish();
        }
    }
}
