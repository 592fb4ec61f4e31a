/*
 * Media type for a macOS single bundle with a DMG. It puts a launcher page first, uses
 * ArchitecturePage as its editor page, follows with the DMG page and the inherited pages, and
 * selects a new MacSingleBundleConfig when a project config is applied.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.jre.CustomBaseDirectoryPage;

import javax.swing.Icon;

public class MacOsSingleBundleMediaFile extends MacOsDmgMediaFileBase {
    private static final String DISPLAY_NAME = "macOS single bundle";

    private LauncherPage launcherPage;

    public MacOsSingleBundleMediaFile() {
        super(DISPLAY_NAME);
    }

    @Override
    protected void createModels() {
        super.createModels();
        // A plain LauncherPage here, without the setup application section that the archive
        // variant uses.
        launcherPage = new LauncherPage(getConfiguration());
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        return new SettingEditor[]{launcherPage, getEditorPanel(), getDmgPage(), getOptionsPanel(), getPrimaryModel(), getListPanel(), getTypeListModel(), getOutputModel(),
                getPathModel(), getMediaListModel(), getFieldModel(), getWizardPanel(), getSettingsModel(), getStringModel(), getEntryModel(), getTargetModel(), getSourceModel()};
    }

    @Override
    public void applyConfiguration(ProjectConfig config) {
        setSelectedMedia(new MacSingleBundleConfig(config));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.macBundleIcon16;
    }

    @Override
    protected String getDisplayTypeName() {
        return "macos";
    }

    @Override
    protected CustomBaseDirectoryPage createEditorPanel(WizardContext2 wizardContext) {
        // ArchitecturePage adds only the architecture choice, without the code-signing panel of
        // the folder type.
        return new ArchitecturePage(wizardContext);
    }
}
