/*
 * Adds an architecture choice below the Unix directory page's content. The panel is created in
 * createButtons, filled from the parent panel's config after layout, saved back in onPrepareFinish
 * and summarized as one extra row. Each step runs the superclass version first.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.UnixDirectoryPage;

import java.util.List;

import javax.swing.JPanel;

public abstract class ArchitecturePageBase extends UnixDirectoryPage {
    private ArchitecturePanel architecturePanel;

    protected ArchitecturePageBase(WizardContext2 wizardContext) {
        super(wizardContext);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Must run before addExtraContent and afterLayout, because both use this panel.
        architecturePanel = new ArchitecturePanel();
    }

    @Override
    protected void addExtraContent(JPanel mainPanel) {
        super.addExtraContent(mainPanel);
        mainPanel.add(architecturePanel, "growx");
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        architecturePanel.loadFromConfig(getMediaConfig());
    }


    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        architecturePanel.saveToConfig(getMediaConfig());
    }


    @Override
    protected void addSummaryEntries(List<String[]> summaryTable, AbstractInstallerConfig config) {
        super.addSummaryEntries(summaryTable, config);
        // The config here is cast separately from getMediaConfig, so the object passed in must
        // also be a MacVolumeSettings.
        ArchitecturePanel.addSummaryRow(summaryTable, (MacVolumeSettings) config);
    }

    private MacVolumeSettings getMediaConfig() {
        return (MacVolumeSettings) getParentPanel().getConfig();
    }
}
