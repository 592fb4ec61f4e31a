/*
 * Base media type that adds one embedded download-URL settings page. The page is created in
 * createModels after the inherited models, and getSubPage returns null until then.
 */
package com.install4j.gui.views.windows;

import com.install4j.gui.views.platforms.PlatformType;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.media.settings.DownloadUrlPage;

public abstract class AbstractMediaPage extends PlatformType {
    private DownloadUrlPage subPage;

    protected AbstractMediaPage(String name) {
        super(name);
    }

    public DownloadUrlPage getSubPage() {
        return subPage;
    }

    @Override
    protected void createModels() {
        super.createModels();
        WizardContext2 model = getConfiguration();
        subPage = new DownloadUrlPage(model);
        subPage.setEmbedded(true);
    }
}
