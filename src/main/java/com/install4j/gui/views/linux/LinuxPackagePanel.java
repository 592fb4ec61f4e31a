package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ExtraScriptsPage;
import com.install4j.gui.views.platforms.jre.PlatformPage;

/**
 * Shared page set for Linux package media; subclasses supply the package-specific options page.
 */
public abstract class LinuxPackagePanel extends LinuxPackageBase {
    private ExtraScriptsPage commonPanel;
    private SettingEditor packageOptionsPanel;

    protected LinuxPackagePanel(String title) {
        super(title);
    }

    protected abstract SettingEditor createPackagePanel(WizardContext2 model);

    protected InstallActionsPanel createActionsPanel(WizardContext2 model) {
        return new InstallActionsPanel(model);
    }

    @Override
    protected String getPlatformName() {
        // A null platform name is passed on to the JRE page created in LinuxPackageBase.
        return null;
    }

    @Override
    protected void initializeComponents() {
        // The superclass must finish first, since getModel and the inherited pages are used below.
        super.initializeComponents();
        WizardContext2 model = getModel();
        commonPanel = new ExtraScriptsPage(model);
        commonPanel.setOptional(true);
        packageOptionsPanel = createPackagePanel(model);
    }

    @Override
    public SettingEditor[] getPages() {
        // Array order is the order of the wizard pages; the options page follows the scripts page.
        return new SettingEditor[]{getPanel(), commonPanel,
                packageOptionsPanel,
                getFilesPage(), getPathPanel(),
                getLauncherPage(), getServicePage(), getScriptPage(), getVariablePage(), getJrePage(), getIconPage(), getSubPage(), getMediaPage(), getOutputPage(),
                getSummaryPage(), getPrecheckPage(), getFinalPage()};
    }

    @Override
    protected PlatformPage createPanel(WizardContext2 model) {
        // The main page for packages is the installation directory and actions page.
        return createActionsPanel(model);
    }
}
