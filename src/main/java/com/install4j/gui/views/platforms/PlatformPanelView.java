package com.install4j.gui.views.platforms;

import com.install4j.gui.views.platforms.jre.DefaultPlatformPanel;
import com.install4j.gui.views.platforms.jre.PlatformPanel;
import com.install4j.gui.views.windows.AbstractMediaPage;

/**
 * Media page whose platform panel is built in createModels. getPanel returns null until that has
 * run.
 */
public abstract class PlatformPanelView extends AbstractMediaPage {
    private PlatformPanel panel;

    protected PlatformPanelView(String pageName) {
        super(pageName);
    }

    protected PlatformPanel getPanel() {
        return panel;
    }

    /**
     * Hook for subclasses to supply a different panel; the default is DefaultPlatformPanel.
     */
    protected DefaultPlatformPanel createPanel(WizardContext2 configuration) {
        return new DefaultPlatformPanel(configuration);
    }

    @Override
    protected void createModels() {
        super.createModels();
        panel = createPanel(getConfiguration());
    }
}
