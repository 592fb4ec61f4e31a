/*
 * Media type for a macOS folder installer with a DMG. It uses ApplicationsFolderPage as its editor
 * page, lists the editor and DMG pages ahead of the inherited pages, and selects a new
 * MacFolderConfig when a project config is applied.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.jre.CustomBaseDirectoryPage;

import javax.swing.Icon;

public class MacOsFolderMediaFile extends MacOsDmgMediaFileBase {
    public static final String DISPLAY_NAME = "macOS folder";

    public MacOsFolderMediaFile() {
        super(DISPLAY_NAME);
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // Unlike the single bundle type, no launcher page leads the list; the editor page comes
        // first.
        return new SettingEditor[]{getEditorPanel(), getDmgPage(), getOptionsPanel(), getPrimaryModel(), getListPanel(), getTypeListModel(), getOutputModel(), getPathModel(), getMediaListModel(), getFieldModel(), getWizardPanel(), getSettingsModel(), getNestedModel(), getStringModel(), getEntryModel(), getTargetModel(), getSourceModel()};
    }

    @Override
    public void applyConfiguration(ProjectConfig config) {
        setSelectedMedia(new MacFolderConfig(config));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.macFolderIcon16;
    }

    @Override
    protected String getDisplayTypeName() {
        return "macos";
    }

    @Override
    protected CustomBaseDirectoryPage createEditorPanel(WizardContext2 wizardContext) {
        // Gives this type the architecture and code-signing controls of ApplicationsFolderPage.
        return new ApplicationsFolderPage(wizardContext);
    }
}
