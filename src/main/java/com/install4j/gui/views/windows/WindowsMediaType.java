/*
 * Media type for the Windows installer. createModels adds an executable processing page for
 * launchers and installer plus an embedded MSI wrapper page, and the editor panel is a
 * WindowsIntegrityPage. createFileEntries lists all setting pages in order. applyConfiguration
 * selects a new WindowsConfig built from the project config, and isSupported returns false.
 */
package com.install4j.gui.views.windows;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.PlatformEditorView;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.CustomBaseDirectoryPage;

import javax.swing.Icon;

public class WindowsMediaType extends PlatformEditorView {
    public static final String NAME = "Windows";

    /**
     * Both pages are null until createModels runs, so createFileEntries relies on that order.
     */
    private ExecutableProcessingPage executablePage;
    private MsiWrapperPage msiPage;

    public WindowsMediaType() {
        super(NAME);
    }

    @Override
    protected void createModels() {
        super.createModels();
        WizardContext2 model = getConfiguration();
        // false makes the heading name both launchers and installer.
        executablePage = new ExecutableProcessingPage(model, false);
        msiPage = new MsiWrapperPage(model);
        // The MSI page is listed as a sub-step of the installer options page before it.
        msiPage.setEmbedded(true);
    }

    @Override
    protected CustomBaseDirectoryPage createEditorPanel(WizardContext2 model) {
        return new WindowsIntegrityPage(model);
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        return new SettingEditor[] {
                getEditorPanel(),
                msiPage,
                getOptionsPanel(),
                executablePage,
                getPrimaryModel(),
                getListPanel(),
                getTypeListModel(),
                getOutputModel(),
                getPathModel(),
                getMediaListModel(),
                getFieldModel(),
                getWizardPanel(),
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
        // Each call builds a new WindowsConfig from the project config and makes it the selected
        // media.
        setSelectedMedia(new WindowsConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.windowsIcon16;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    protected String getDisplayTypeName() {
        return "windows";
    }
}
