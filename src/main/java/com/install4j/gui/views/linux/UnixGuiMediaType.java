/*
 * Media type for the Unix/Linux GUI installer. It supplies its own layout page and a JRE page with
 * a platform field, and adds an embedded JRE search options page in createModels.
 * createFileEntries lists all setting pages in order, with the search options right after the list
 * panel. applyConfiguration selects a new UnixInstallerConfig built from the project config.
 */
package com.install4j.gui.views.linux;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.UnixInstallerConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.PlatformEditorView;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.BundledJrePage;
import com.install4j.gui.views.jre.CustomBaseDirectoryPage;

import javax.swing.Icon;

public class UnixGuiMediaType extends PlatformEditorView {
    public static final String UNIX_GUI_NAME = "Unix/Linux GUI installer";

    /**
     * Built in createModels and null before that, so createFileEntries relies on createModels
     * having run first.
     */
    private JreSearchOptionsPage jreSearchOptions;

    public UnixGuiMediaType() {
        super(UNIX_GUI_NAME);
    }

    @Override
    protected CustomBaseDirectoryPage createEditorPanel(WizardContext2 model) {
        return new UnixGuiLayoutPage(model);
    }

    @Override
    protected BundledJrePage createPrimaryModel(WizardContext2 model) {
        // The JRE page receives getDisplayTypeName(), which is null for this media type.
        return new JrePlatformPage(model, getDisplayTypeName());
    }

    @Override
    protected void createModels() {
        super.createModels();
        // false makes the heading mention both launchers and installer; it is listed as a sub-step
        // of the JRE pages before it.
        jreSearchOptions = new JreSearchOptionsPage(getConfiguration(), false);
        jreSearchOptions.setEmbedded(true);
    }

    @Override
    protected String getDisplayTypeName() {
        return null;
    }

    @Override
    protected SettingEditor[] createFileEntries() {
        return new SettingEditor[] {
                getEditorPanel(),
                getOptionsPanel(),
                getPrimaryModel(),
                getListPanel(),
                jreSearchOptions,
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
        // A new UnixInstallerConfig is made from the project config on each call.
        setSelectedMedia(new UnixInstallerConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.unixGuiIcon16;
    }
}
