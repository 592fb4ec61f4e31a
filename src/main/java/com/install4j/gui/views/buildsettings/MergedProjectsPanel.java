/*
 * Shows the projects merged into the current one in an editable list that fills the whole panel.
 * onActiveChanged replaces the list contents with the projects stored in the applications section,
 * and createButtons stores the list items back, so edits in the list reach the configuration only
 * when createButtons runs.
 */
package com.install4j.gui.views.buildsettings;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.mergedprojects.MergedProjectsList;

import net.miginfocom.swing.MigLayout;

public class MergedProjectsPanel extends CompactView {
    public static final String TITLE = "Merged Projects";

    private static final String HELP_TOPIC = "install4j.concepts.mergedProjects";
    private MergedProjectsList mergedProjectsList;

    public MergedProjectsPanel(ProjectFrame f) {
        super(f);
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can select other projects that should be merged into the current project. " +
                "Some settings are merged automatically, screens and actions are merged manually on the Screens & Actions tab.";
    }

    public String getPersistenceKey() {
        return HELP_TOPIC;
    }

    protected void createComponents() {
        super.createComponents();
        mergedProjectsList = new MergedProjectsList(this);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        // One cell growing in both directions, so the list takes all the available space.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(mergedProjectsList, "grow");
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        mergedProjectsList.replaceAll(getWizardDialog().getApplicationsSection().getMergedProjects().getProjects());
    }

    @Override
    public void createButtons() {
        super.createButtons();
        getWizardDialog().getApplicationsSection().getMergedProjects().setProjects(mergedProjectsList.copyItems());
    }
}
