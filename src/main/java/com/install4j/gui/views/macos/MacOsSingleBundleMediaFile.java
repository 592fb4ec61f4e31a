package com.install4j.gui.views.macos;

import com.install4j.config.ProjectConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.jre.JreMediaPage;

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
        launcherPage = new LauncherPage(getWizardContext());
    }

    @Override
    protected SettingEditor[] getPages() {
        return new SettingEditor[]{launcherPage, getEditorPanel(), getDmgPage(), getOptionsPanel(), getFilesPage(), getSubPage(), getDescriptionPage(), getJrePage(),
                getCodeResourcesPage(), getIconPage(), getVersionPage(), getWizardPanel(), getSigningPage(), getBundlePage(), getTargetPage(), getStartPage(), getSummaryPage()};
    }

    @Override
    public void applyConfiguration(ProjectConfig config) {
        setMediaConfig(new MacSingleBundleConfig(config));
    }

    @Override
    public Icon getIcon() {
        return MediaTypeIcons.macBundleIcon16;
    }

    @Override
    protected String getPlatformId() {
        return "macos";
    }

    @Override
    protected JreMediaPage createEditorPanel(WizardContext2 wizardContext) {
        return new ArchitecturePage(wizardContext);
    }
}
