/*
 * Media type for the Windows archive. It uses WindowsMediaPage as its directory page and adds an
 * executable processing page, built for launchers only, in createModels. createFileEntries lists
 * the setting pages in order, with that page second. isSupported returns false, and
 * applyConfiguration selects a new WindowsArchiveConfig built from the project config.
 */
package com.install4j.gui.views.windows;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.PlatformPanelView;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ExtractDirectoryPage;

import javax.swing.Icon;

public class WindowsArchiveMediaType extends PlatformPanelView {
    private static final String NAME = "Windows archive";
    /**
     * Created in createModels; createFileEntries must run after that, otherwise the array holds
     * null in second place.
     */
    private ExecutableProcessingPage executablePage;

    public WindowsArchiveMediaType() {
        super(NAME);
    }

    @Override
    protected void createModels() {
        super.createModels();
        // true limits the page heading to launchers.
        executablePage = new ExecutableProcessingPage(getConfiguration(), true);
    }

    @Override
    protected ExtractDirectoryPage createPanel(WizardContext2 model) {
        return new WindowsMediaPage(model);
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        // Array order sets the page order, so the executable processing page comes directly after
        // the directory panel.
        return new SettingEditor[] {
                getPanel(),
                executablePage,
                getPrimaryModel(),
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
    protected String getDisplayTypeName() {
        return "windows";
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void applyConfiguration(ProjectConfig projectConfig) {
        setSelectedMedia(new WindowsArchiveConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.windowsArchiveIcon16;
    }

}
