package com.welneria.ssh.tunnel2;

import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.welneria.ssh.config.SshConnectionConfig;

import java.awt.Window;

import org.jetbrains.annotations.Nls;

/**
 * Wizard that edits an SshConnectionConfig in place. Subclasses supply the texts and the port
 * editor, and call init() from their constructor once their overrides are in place.
 */
public abstract class TunnelWizard extends WizardPanel implements PhaseListener {

    private SshConnectionConfig config;
    private DirectConfigPanel directPage;
    private boolean completed;

    protected TunnelWizard() {
        super(null, "");
    }

    @Nls
    public abstract String buildSidebar();

    public abstract String buildDescription();

    public abstract boolean hasPortStep();

    public abstract ProxyStepEditor createProxyStepEditor();

    protected abstract boolean hasHostStep();

    @Override
    protected boolean shouldInit() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setTitle(buildSidebar());
    }

    @Override
    protected void buildPhases() {
        directPage = new DirectConfigPanel(this);
        addPhase(directPage.getName(), directPage.getHeading(), directPage);
    }

    @Override
    public void onPhaseEvent(String id) {
        if (COMPLETED_EVENT.equals(id)) {
            completed = true;
        } else if (directPage.getName().equals(id)) {
            // The page shows the current values of the config each time it is entered.
            if (config != null) {
                directPage.loadConfig(config);
            }
            directPage.activate();
        }
    }

    public SshConnectionConfig getConfig() {
        return config;
    }

    public void setConfig(SshConnectionConfig config) {
        this.config = config;
    }

    /**
     * Shows the wizard as a modal dialog over the given window and returns when it is closed.
     */
    public void setParentWindow(Window parent) {
        completed = false;
        showAsDialog(parent);
    }

    public boolean isCancelled() {
        return !completed;
    }
}
