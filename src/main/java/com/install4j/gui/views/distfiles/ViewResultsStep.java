/*
 * Shows a read-only tree of all files in the distribution tree, kept current by two paths.
 * onActivated reloads only when the file set view reports a newer change than the last reload,
 * while a named listener on the globalExcludeSuffixes property reloads unconditionally whenever
 * that setting changes. When the project config is swapped, the listener is moved to the new
 * config's components section.
 */
package com.install4j.gui.views.distfiles;

import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.distfiles.chooser.DistributionTreePanel;

import java.beans.PropertyChangeListener;

import net.miginfocom.swing.MigLayout;

public class ViewResultsStep extends CompactView {
    public static final String title = "View Results";

    private DistributionTreePanel treePanel;

    public ViewResultsStep(ProjectFrame parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String onPrepareFinish() {
        return "install4j.concepts.files";
    }

    @Override
    public String getDescription() {
        return
                "In this step, you can check whether the definition of the distribution tree" +
                        " is correct. The tree shows a read-only representation of all distributed files. ";
    }

    /**
     * onActivated is forwarded only while the view is on screen, so a hidden view does not reload
     * its tree.
     */
    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        if (isShowing()) onActivated();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        treePanel.refreshIfChanged();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        treePanel = new DistributionTreePanel(getFrame(), "Files in distribution tree:", true, false);
        // refreshTree reloads without the change-value check that refreshIfChanged applies.
        PropertyChangeListener closeListener = evt -> treePanel.refreshTree();
        getWizardDialog().getComponentsSection().addNamedChangeListener("globalExcludeSuffixes", closeListener);
        // Only when an earlier config exists is the listener detached from its components section
        // and attached to the new one, so a single section holds it at a time.
        getFrame().addConfigListener(evt -> {
            if (evt.getOldConfig() != null) {
                ((ProjectConfig) evt.getOldConfig()).getComponentsSection().removeNamedChangeListener("globalExcludeSuffixes", closeListener);
                ((ProjectConfig) evt.getNewConfig()).getComponentsSection().addNamedChangeListener("globalExcludeSuffixes", closeListener);
            }
        });
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // A single growing cell lets the tree panel fill the whole view.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(treePanel, "grow");
    }
}
