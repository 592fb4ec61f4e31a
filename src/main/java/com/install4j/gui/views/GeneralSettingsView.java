/*
 * General settings step. A static helper builds labels for child steps under this step's title,
 * and createComponents adds the settings steps in display order, with the search sequence step
 * nested below the JRE bundles step.
 */
package com.install4j.gui.views;

import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.buildsettings.ApplicationInfoStep;
import com.install4j.gui.views.buildsettings.CompilerVariablesView;
import com.install4j.gui.views.buildsettings.LanguagesPanel;
import com.install4j.gui.views.buildsettings.MediaFileOptionsPanel;
import com.install4j.gui.views.buildsettings.MergedProjectsPanel;
import com.install4j.gui.views.buildsettings.ProjectOptionsPanel;
import com.install4j.gui.views.buildsettings.SearchSequenceView;
import com.install4j.gui.views.buildsettings.CodeSigningView;
import com.install4j.gui.views.jdk.JreBundlesView;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GeneralSettingsView extends SimpleView {
    public static final String GENERAL_SETTINGS_TITLE = "General Settings";

    @NotNull
    public static String getGeneralSettingsText(@NotNull String child) {
        // Static, so no view instance is needed. The joined form comes from joinArrow.
        return joinArrow(GENERAL_SETTINGS_TITLE, child);
    }

    private static final Icon smallIcon = InstallerGui.loadIcon("general_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("general_32.png");

    public GeneralSettingsView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return GENERAL_SETTINGS_TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        final ProjectFrame frame = getFrame();
        addChildren(new ApplicationInfoStep(frame));
        // addChild returns an object whose addChildren nests SearchSequenceView under the JRE
        // bundles step instead of adding it at the top level.
        addChild(new JreBundlesView(frame))
            .addChildren(new SearchSequenceView(frame));
        addChildren(new LanguagesPanel(frame));
        addChildren(new MediaFileOptionsPanel(frame));
        addChildren(new CodeSigningView(frame));
        addChildren(new CompilerVariablesView(frame));
        addChildren(new MergedProjectsPanel(frame));
        addChildren(new ProjectOptionsPanel(frame));
    }
}
