/*
 * Media type for a macOS folder archive. It creates the folder archive page, builds its page list
 * with that page and the DMG options page first, and installs a fresh MacFolderArchiveConfig when
 * a project config is applied.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.platform.archive.MacFolderArchiveConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.SettingEditor;

import javax.swing.Icon;

public class MacOsFolderArchiveMediaFile extends MacOsMediaFileBase {

    private static final String DISPLAY_NAME = "macOS folder archive";

    private com.install4j.gui.views.jre.ExtractDirectoryPage archivePage;

    public MacOsFolderArchiveMediaFile() {
        super(DISPLAY_NAME);
    }

    @Override
    protected void createModels() {
        super.createModels();

        // Typed as ExtractDirectoryPage, so createFileEntries can use it as its first step.
        archivePage = new FolderArchivePage(getConfiguration());
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // After the two pages specific to this type, the remaining entries come from inherited
        // getters.
        return new SettingEditor[]{archivePage, getDmgOptionsPage(), getPrimaryModel(), getTypeListModel(),
                getOutputModel(), getPathModel(), getMediaListModel(), getFieldModel(), getSubPage(), getSettingsModel(), getNestedModel(), getStringModel(), getEntryModel(),
                getTargetModel(), getSourceModel()};
    }

    @Override
    public void applyConfiguration(ProjectConfig config) {
        // Each call wraps the project config in a new MacFolderArchiveConfig and selects it.
        setSelectedMedia(new MacFolderArchiveConfig(config));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.macFolderArchiveIcon16;
    }

}
