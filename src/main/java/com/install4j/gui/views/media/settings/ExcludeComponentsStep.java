/*
 * Component-tree page that marks which installation components are left out of this media file.
 * Candidates come from the components section of the project window. The selected ids are read
 * with getExcludedComponents and written with setExcludedComponents on the media file's config.
 * The other overrides only supply the title, heading, intro, note and list label texts.
 */
package com.install4j.gui.views.media.settings;

import com.install4j.config.component.ConfigNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

public class ExcludeComponentsStep extends ComponentTreePage {
    public static final String TITLE = "Exclude components";
    private static final String CLASS_NAME = ExcludeComponentsStep.class.getName();

    public ExcludeComponentsStep(WizardContext2 c) {
        super(c, CLASS_NAME);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Select excluded installation components";
    }

    @Override
    protected String getNote() {
        return "Excluded installation components:";
    }

    @Override
    protected String getIntro() {
        return "In this step, you can exclude <a href=\"install4j.concepts.fileGroups\">installation components</a> that should not be distributed with this media file.";
    }

    @Override
    protected String getListLabel() {
        return "Excluded installation components";
    }

    @Override
    protected List<ConfigNode> getAvailableItems() {
        // The candidates are the components defined for the project as a whole, not a per-media
        // list.
        return getFrame().initWindow().getComponentsSection().getComponents();
    }

    @Override
    protected void applySelection(AbstractInstallerConfig config, List<String> excludedItems) {
        config.setExcludedComponents(excludedItems);
    }

    @Override
    protected List<String> getSelectedIds(AbstractInstallerConfig config) {
        return config.getExcludedComponents();
    }
}
