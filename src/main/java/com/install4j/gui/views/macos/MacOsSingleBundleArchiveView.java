/*
 * Media type for a macOS single bundle archive. It adds a launcher page with setup application
 * options and an installer options page, lists them before the inherited DMG options page, and
 * uses a macOS bundle JRE page as its primary model. Applying a project config selects a new
 * MacSingleBundleArchiveConfig.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.jre.BundledJrePage;

import javax.swing.Icon;

public class MacOsSingleBundleArchiveView extends MacOsMediaFileBase {

    private static final String ARCHIVE_NAME = "macOS single bundle archive";

    private SetupApplicationPage launcherPage;

    private InstallerOptionsPage installerOptionsPage;

    public MacOsSingleBundleArchiveView() {
        super(ARCHIVE_NAME);
    }

    @Override
    protected void createModels() {
        super.createModels();

        WizardContext2 wizardContext = getConfiguration();
        // Both pages share one wizard context taken from the configuration.
        launcherPage = new SetupApplicationPage(wizardContext);
        installerOptionsPage = new InstallerOptionsPage(wizardContext);
    }

    /**
     * Protected hook that createPrimaryModel delegates to, so a subclass can supply another
     * JreSelectionPanel subtype.
     */
    protected JreSelectionPanel createJreOptionsPage(WizardContext2 wizardContext) {
        // The parameter is not used; the JRE options come from getConfiguration() instead.
        return new MacBundleJreOptions(getConfiguration());
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // Starts with the launcher page, then installer options and DMG options; the rest come
        // from inherited getters.
        return new SettingEditor[]{launcherPage, installerOptionsPage, getDmgOptionsPage(),
                getPrimaryModel(), getTypeListModel(), getOutputModel(), getPathModel(), getMediaListModel(), getFieldModel(), getSubPage(), getSettingsModel(), getStringModel(), getEntryModel(), getTargetModel(), getSourceModel()};
    }

    @Override
    public void applyConfiguration(ProjectConfig config) {
        setSelectedMedia(new MacSingleBundleArchiveConfig(config));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.macBundleArchiveIcon16;
    }


    @Override
    protected BundledJrePage createPrimaryModel(WizardContext2 wizardContext) {
        return createJreOptionsPage(wizardContext);
    }
}
