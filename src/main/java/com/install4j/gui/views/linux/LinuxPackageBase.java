/*
 * Base view for Linux package media. It adds an embedded JRE search options page to the platform
 * view and uses a JrePlatformPage as its primary model. The search page is built in createModels
 * after the superclass models, and subclasses reach it through getPathPanel.
 */
package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.PlatformPanelView;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.BundledJrePage;

public abstract class LinuxPackageBase extends PlatformPanelView {
    /**
     * Null until createModels has run.
     */
    private JreSearchOptionsPage pathPanel;

    protected LinuxPackageBase(String title) {
        super(title);
    }

    @Override
    protected void createModels() {
        super.createModels();
        // Created after the superclass so getConfiguration returns the wizard; the page is
        // listed as a sub-step.
        pathPanel = new JreSearchOptionsPage(getConfiguration(), true);
        pathPanel.setEmbedded(true);
    }

    @Override
    protected BundledJrePage createPrimaryModel(WizardContext2 model) {
        // The display type name comes from the subclass; LinuxPackagePanel supplies null.
        return new JrePlatformPage(model, getDisplayTypeName());
    }

    protected JreSearchOptionsPage getPathPanel() {
        return pathPanel;
    }
}
