/*
 * Adds archive format and architecture choices to the extract directory page used for macOS folder
 * archives. Both panels are created after the base controls and added below the base content in
 * that order. They are loaded after layout, saved in onPrepareFinish and summarized as two rows.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.MacArchiveBase;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ExtractDirectoryPage;

import java.util.List;

import javax.swing.JPanel;

public class FolderArchivePage extends ExtractDirectoryPage {

    private ArchiveFormatPanel archiveFormatPanel;
    private ArchitecturePanel architecturePanel;

    public FolderArchivePage(WizardContext2 wizardContext) {
        super(wizardContext);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        archiveFormatPanel = new ArchiveFormatPanel();
        architecturePanel = new ArchitecturePanel();
    }

    @Override
    protected void addExtraContent(JPanel mainPanel) {
        super.addExtraContent(mainPanel);
        mainPanel.add(archiveFormatPanel, "growx");
        mainPanel.add(architecturePanel, "growx");
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        archiveFormatPanel.loadFromConfig(getMediaConfig());
        architecturePanel.loadFromConfig(getMediaConfig());
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        archiveFormatPanel.saveToConfig(getMediaConfig());
        // ArchitecturePanel takes a MacVolumeSettings, so this call compiles only because
        // MacArchiveBase is a subtype of it.
        architecturePanel.saveToConfig(getMediaConfig());
    }

    private MacArchiveBase getMediaConfig() {
        // Read fresh on each call, so every load and save uses the parent panel's current config.
        return (MacArchiveBase) getParentPanel().getConfig();
    }

    @Override
    protected void addSummaryEntries(List<String[]> summaryTable, AbstractInstallerConfig config) {
        super.addSummaryEntries(summaryTable, config);
        // These rows follow the base rows, format before architecture.
        ArchiveFormatPanel.addSummaryRow(summaryTable, getMediaConfig());
        ArchitecturePanel.addSummaryRow(summaryTable, getMediaConfig());
    }
}
