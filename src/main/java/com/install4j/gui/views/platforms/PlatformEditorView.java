/*
 * Abstract platform type that adds four more wizard pages to the models built by PlatformType.
 * They are an installer options page that each subclass supplies, a JRE bundle options page that
 * can be replaced, a data files page and a downloaded components page. The pages are built in
 * createModels once the wizard configuration is set. reset also clears the downloaded components
 * page.
 */
package com.install4j.gui.views.platforms;

import com.install4j.gui.views.jre.InstallerOptionsPage;
import com.install4j.gui.views.jre.JreBundleOptionsPage;
import com.install4j.gui.views.jre.DataFilesPage;
import com.install4j.gui.views.media.settings.DownloadedComponentsStep;

public abstract class PlatformEditorView extends PlatformType {

    private InstallerOptionsPage editorPanel;
    private DataFilesPage optionsPanel;
    private JreBundleOptionsPage listPanel;
    private DownloadedComponentsStep wizardPanel;

    protected PlatformEditorView(String displayName) {
        super(displayName);
    }

    /**
     * super.createModels runs first, so the base models exist before these pages are built with
     * the same configuration.
     */
    @Override
    protected void createModels() {
        super.createModels();
        WizardContext2 configuration = getConfiguration();
        editorPanel = createEditorPanel(configuration);
        listPanel = createListPanel(configuration);
        // The JRE bundle page and the downloaded components page are embedded, while the editor
        // panel and the data files page are not marked.
        listPanel.setEmbedded(true);
        optionsPanel = new DataFilesPage(configuration);
        wizardPanel = new DownloadedComponentsStep(configuration);
        wizardPanel.setEmbedded(true);
    }

    protected abstract InstallerOptionsPage createEditorPanel(WizardContext2 configuration);

    /**
     * Overridable hook. The default builds a plain JreBundleOptionsPage.
     */
    protected JreBundleOptionsPage createListPanel(WizardContext2 configuration) {
        return new JreBundleOptionsPage(configuration);
    }

    protected InstallerOptionsPage getEditorPanel() {
        return editorPanel;
    }

    protected DataFilesPage getOptionsPanel() {
        return optionsPanel;
    }

    protected JreBundleOptionsPage getListPanel() {
        return listPanel;
    }

    protected DownloadedComponentsStep getWizardPanel() {
        return wizardPanel;
    }

    @Override
    public void reset() {
        super.reset();
        // The null check covers a reset that runs before setConfiguration has built the pages.
        if (wizardPanel != null) wizardPanel.clear();
    }
}
