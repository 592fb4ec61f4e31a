package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.PlatformPanelView;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.BundledJrePage;

public abstract class LinuxPackageBase extends PlatformPanelView {
    private JreSearchOptionsPage pathPanel;

    protected LinuxPackageBase(String title) {
        super(title);
    }

    @Override
    protected void initializeComponents() {
        super.initializeComponents();
        // Created after the superclass so getModel returns the initialized model; the page is
        // optional.
        pathPanel = new JreSearchOptionsPage(getModel(), true);
        pathPanel.setOptional(true);
    }

    @Override
    protected BundledJrePage createJrePage(WizardContext2 model) {
        return new JrePlatformPage(model, getPlatformName());
    }

    protected JreSearchOptionsPage getPathPanel() {
        return pathPanel;
    }
}
