/*
 * Base for the pages of the tunnel wizard. It gives typed access to the TunnelWizard model, writes
 * the page's fields into the wizard's config when finishing, and shows validation problems as
 * warning dialogs. Because it is itself a ValidationListener, a page can pass itself to validators
 * such as ProxyStepEditor.validate.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.ValidationListener;
import com.welneria.internal.wizard.WizardPage;
import com.welneria.ssh.config.SshConnectionConfig;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;

public abstract class TunnelStepPanelBase extends WizardPage implements ValidationListener {

    public TunnelStepPanelBase(TunnelWizard model, String pageId) {
        super(model, pageId);
    }

    protected TunnelWizard getWizard() {
        // The cast holds because the constructor only accepts a TunnelWizard as the model.
        return (TunnelWizard) getModel();
    }

    protected abstract void loadConfig(SshConnectionConfig config);
    protected abstract void saveConfig(SshConnectionConfig config);

    @Override
    public boolean prepareForFinish() {
        SshConnectionConfig config = getWizard().getConfig();
        // With no config, nothing is saved, but finishing still goes ahead, since this always
        // returns true.
        if (config != null) {
            saveConfig(config);
        }
        return true;
    }

    @Override
    public void invalidData(@Nls String message, JComponent component) {
        Application2.getInstance().showMessage(this, message, null, JOptionPane.WARNING_MESSAGE);
        // Focus moves to the offending component after the dialog, so the user lands on the field
        // to fix.
        component.requestFocus();
    }

    protected boolean isSshEnabled() {
        // The port step flag from the wizard also decides whether the pages show the SSH port
        // editor.
        return getWizard().hasPortStep();
    }
}
