package com.melmedor.wizard;

import com.welneria.internal.wizard.WizardPage;
import com.melmedor.config.ConfigEvent;
import com.melmedor.config.ConfigListener;
import com.melmedor.config.MelmedorProject;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Base for wizard pages: reaches project, file and chooser services through the owning WizardFrame
 * and lays itself out again when the config is replaced.
 */
public abstract class WizardStep extends WizardPage implements ConfigListener {
    public WizardStep(WizardFrame wizard, String phaseId) {
        super(wizard, phaseId);
    }

    @Override
    public void configChanged(ConfigEvent event) {
        // Only a replaced config triggers afterLayout; plain value edits leave the layout alone.
        if (event.isConfigChanged()) {
            this.afterLayout();
        }

    }

    @Override
    protected void onFinish() {
        ((WizardFrame) this.getModel()).requestCompile(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registered after the base listeners; the step then gets every config event of the
        // frame's project.
        this.getWizard().addConfigListener(this);
    }

    public WizardFrame getWizard() {
        return (WizardFrame) this.getModel();
    }

    protected MelmedorProject getWizardConfig() {
        return (this.getWizard()).getProject();
    }

    protected File getFile() {
        return (this.getWizard()).getProjectFile();
    }

    protected void setFile(File file) {
        (this.getWizard()).setProjectFile(file);
    }

    @Nullable
    public FileChooser createFileChooser(boolean custom) {
        return (this.getWizard()).createFileChooser(custom);
    }

    @Nullable
    public DirectoryChooser createDirectoryChooser(boolean custom) {
        return (this.getWizard()).createDirectoryChooser(custom);
    }
}
