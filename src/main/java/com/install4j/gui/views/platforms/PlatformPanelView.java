/*
 * Abstract media page that builds an extract directory page from createPanel during createModels
 * and exposes it to subclasses as an InstallerOptionsPage.
 */
package com.install4j.gui.views.platforms;

import com.install4j.gui.views.jre.ExtractDirectoryPage;
import com.install4j.gui.views.jre.InstallerOptionsPage;
import com.install4j.gui.views.windows.AbstractMediaPage;

public abstract class PlatformPanelView extends AbstractMediaPage {
    private InstallerOptionsPage panel;

    protected PlatformPanelView(String pageName) {
        super(pageName);
    }

    protected InstallerOptionsPage getPanel() {
        return panel;
    }

    /**
     * Hook for subclasses to supply a different panel; the default is ExtractDirectoryPage.
     */
    protected ExtractDirectoryPage createPanel(WizardContext2 configuration) {
        return new ExtractDirectoryPage(configuration);
    }

    @Override
    protected void createModels() {
        super.createModels();
        // createModels runs after the page's own models, so getPanel returns null until then.
        panel = createPanel(getConfiguration());
    }
}
