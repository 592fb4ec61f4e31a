/*
 * List-selection page that picks launchers to leave out of this media file. The candidates are the
 * items of the project window's actions section. The preselected ids come from the media file's
 * excluded-launchers list. Beyond those two sources this class only supplies texts.
 */
package com.install4j.gui.views.media.settings;

import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

public class ExcludeLaunchersStep extends ListSelectionPage<LauncherConfig> {
    public static final String TITLE = "Exclude launchers";
    private static final String CLASS_NAME = ExcludeLaunchersStep.class.getName();

    public ExcludeLaunchersStep(WizardContext2 c) {
        super(c, CLASS_NAME);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Select excluded launchers";
    }

    @Override
    protected List<LauncherConfig> getAllItems() {
        return getFrame().initWindow().getActionsSection().getItems();
    }

    @Override
    protected List<String> getSelectedIds() {
        // Reads from the config of the media file being edited, whereas getAllItems reads
        // project-wide items.
        return getParentPanel().getConfig().getExcludedLaunchers();
    }

    @Override
    protected String getIntro() {
        return "In this step, you can exclude <a href=\"install4j.concepts.launchers\">launchers</a> that should not be generated and distributed for this media file.<p>If they are already part of an excluded installation component, you do not have to exclude them again.</p>";
    }

    @Override
    protected String getListLabel() {
        return "Excluded launchers";
    }
}
