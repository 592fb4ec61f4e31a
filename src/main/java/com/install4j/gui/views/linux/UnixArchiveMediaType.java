/*
 * Media type for the Unix/Linux archive. It lists the setting pages the archive editor shows, in
 * display order, and on applyConfiguration selects a fresh UnixArchiveConfig built from the
 * project config.
 */
package com.install4j.gui.views.linux;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.UnixArchiveConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.SettingEditor;

import javax.swing.Icon;

public class UnixArchiveMediaType extends LinuxPackageBase {
    private static final String NAME = "Unix/Linux archive";

    public UnixArchiveMediaType() {
        super(NAME);
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // The array order sets the order of the pages.
        return new SettingEditor[] {
                getPanel(),
                getPrimaryModel(),
                getPathPanel(),
                getTypeListModel(),
                getOutputModel(),
                getPathModel(),
                getMediaListModel(),
                getFieldModel(),
                getSubPage(),
                getSettingsModel(),
                getNestedModel(),
                getStringModel(),
                getEntryModel(),
                getTargetModel(),
                getSourceModel()
        };
    }

    @Override
    public void applyConfiguration(ProjectConfig projectConfig) {
        // Each call builds a new UnixArchiveConfig from the project config and makes it the
        // selected media.
        setSelectedMedia(new UnixArchiveConfig(projectConfig));
    }

    @Override
    protected String getDisplayTypeName() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.unixArchiveIcon16;
    }
}
