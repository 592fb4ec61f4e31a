/*
 * Extends the architecture page with a code-signing option for the macOS folder media type. It
 * builds the code-signing panel, places it after the base content, loads it from the media config
 * after layout and writes it back before finishing. The parent panel's config is read on each call
 * and must be a MacFolderConfig.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

import javax.swing.JPanel;

public class ApplicationsFolderPage extends ArchitecturePageBase {

    private CodeSigningPanel codeSigningPanel;

    public ApplicationsFolderPage(WizardContext2 wizardContext) {
        super(wizardContext);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        codeSigningPanel.loadFromConfig(getMediaConfig());
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        codeSigningPanel.saveToConfig(getMediaConfig());
    }

    @Override
    protected void addExtraContent(JPanel mainPanel) {
        super.addExtraContent(mainPanel);
        // Added after the base class's content, so it sits below the architecture panel.
        mainPanel.add(codeSigningPanel, "growx");
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        codeSigningPanel = new CodeSigningPanel();
    }

    @Override
    protected String standardLocation() {
        return "/Applications";
    }

    @Override
    protected void addSummaryEntries(List<String[]> summaryTable, AbstractInstallerConfig config) {
        super.addSummaryEntries(summaryTable, config);
        CodeSigningPanel.addSummaryRow(summaryTable, (MacFolderConfig) config);
    }

    private MacFolderConfig getMediaConfig() {
        return (MacFolderConfig) getParentPanel().getConfig();
    }

}
