/*
 * Shared view for the Deb and RPM panels in this package. Subclasses supply only the package
 * options page. This class adds an embedded extra scripts page, uses InstallActionsPanel as the
 * directory page, and fixes the order of all pages in createFileEntries. Its pages are created in
 * createModels, after the superclass has built its own.
 */
package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ExtraScriptsPage;
import com.install4j.gui.views.jre.ExtractDirectoryPage;

public abstract class LinuxPackagePanel extends LinuxPackageBase {
    private ExtraScriptsPage commonPanel;
    private SettingEditor packageOptionsPanel;

    protected LinuxPackagePanel(String title) {
        super(title);
    }

    /**
     * Called once from createModels with the wizard context; the returned page is listed third in
     * createFileEntries.
     */
    protected abstract SettingEditor createPackagePanel(WizardContext2 model);

    /**
     * Overridable hook; createPanel delegates to it, so a subclass can supply a different actions
     * page.
     */
    protected InstallActionsPanel createActionsPanel(WizardContext2 model) {
        return new InstallActionsPanel(model);
    }

    @Override
    protected String getDisplayTypeName() {
        // This null name is what createPrimaryModel in LinuxPackageBase passes to JrePlatformPage.
        return null;
    }

    @Override
    protected void createModels() {
        // The superclass must finish first, since getConfiguration and the inherited pages are used below.
        super.createModels();
        WizardContext2 model = getConfiguration();
        commonPanel = new ExtraScriptsPage(model);
        commonPanel.setEmbedded(true);
        packageOptionsPanel = createPackagePanel(model);
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // The array order is the page order. commonPanel and packageOptionsPanel are still null if
        // this runs before createModels.
        return new SettingEditor[]{getPanel(), commonPanel,
                packageOptionsPanel,
                getPrimaryModel(), getPathPanel(),
                getTypeListModel(), getOutputModel(), getPathModel(), getMediaListModel(), getFieldModel(), getSubPage(), getSettingsModel(), getNestedModel(), getStringModel(),
                getEntryModel(), getTargetModel(), getSourceModel()};
    }

    @Override
    protected ExtractDirectoryPage createPanel(WizardContext2 model) {
        return createActionsPanel(model);
    }
}
