/*
 * Dialog with a tree for picking a screen or action from the current project or from a merged
 * project. selectFromProject stores the requested project, shows the dialog and then returns the
 * chosen bean. canShow reads the stored project to decide which project to load, and returns false
 * when loading fails. addMenuEntries accepts only actions, bean containers and screens other than
 * the startup screen, and getSelectedBean applies the same test to the result.
 */
package com.install4j.gui.views.installer.screenselect;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ProgressDialogs;
import com.melmedor.config.ConfigComponent;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.views.configtree.AbstractConfigTreePanel;
import com.install4j.gui.views.configtree.ConfigTreeModel;
import com.install4j.gui.views.installer.application.LinkTreeView;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScreenActionSelectorDialog extends AbstractConfigTreePanel {
    private LinkTreeView context;
    private MergedProject selectedItem;
    private JLabel projectLabel;

    public ScreenActionSelectorDialog(Window owner, LinkTreeView context) {
        super(owner);
        initialize(context);
    }

    private void initialize(LinkTreeView context) {
        this.context = context;
        init();
    }

    /**
     * selectedItem is set only for the duration of setVisible and is cleared afterwards, so a
     * later call with null shows the current project again. The method returns null when
     * copyItems() is true or when the selection fails the acceptance test.
     */
    public BeanConfig selectFromProject(MergedProject selectedItem) {
        this.selectedItem = selectedItem;
        setVisible(true);
        this.selectedItem = null;
        return copyItems() ? null : getSelectedBean();
    }

    @Override
    protected boolean canShow() {
        // This project is fetched before branching and is the one used to load referenced projects
        // in the merged case.
        ProjectConfig project = context.getFrame().initWindow();
        ProjectConfig selectedProject;
        String projectFileDisplay;
        // The open editor is written back to the current project first, so the tree shows its
        // latest state.
        if (selectedItem == null) {
            // no merged project given: show the current project
            context.getOwner().refreshAll();
            selectedProject = context.getFrame().initWindow();
            projectFileDisplay = "[This project]";
        } else {
            projectFileDisplay = selectedItem.getName(false);
            // The load is wrapped in a Callable so the same code can run directly or through
            // ProgressDialogs.
            Callable<ProjectConfig> callable = () -> {
                return project.loadReferencedProject(selectedItem);
            };
            // An available project is loaded on this thread; any exception is printed and counts
            // as a failed load. Otherwise the load runs through runWithProgressLogged.
            if (project.isProjectAvailable(selectedItem)) {
                try {
                    selectedProject = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    selectedProject = null;
                }
            } else {
                selectedProject = ProgressDialogs.runWithProgressLogged(callable, "Reading project ...", getParentWindow());
            }

            // A null result from either path shows an error naming the project file and returns
            // false, before the tree or the label is touched.
            if (selectedProject == null) {
                InstallerGui.showInfo(context, "Error reading project file", "There was an error when reading the project file located at\n\n" + selectedItem.getProjectFile() + "\n\nPlease check your merged projects configuration.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        setSelected(selectedProject);
        projectLabel.setText(projectFileDisplay);
        return true;
    }

    @Override
    public boolean isShowIds() {
        return context.isShowIds();
    }

    protected ScreenActionTreeModel createTreeModel() {
        return new ScreenActionTreeModel();
    }

    @Override
    protected boolean addMenuEntries(ConfigComponent configComponent) {
        // Example: a ScreenConfig whose bean class is StartupScreen fails this test, so it gets no
        // menu entry and getSelectedBean turns it into null.
        return configComponent instanceof ActionConfig || (configComponent instanceof ScreenConfig && !((ScreenConfig) configComponent).getBeanClassName().equals(StartupScreen.class.getName())) || configComponent instanceof BeanContainer;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // projectLabel must exist before canShow sets its text and before getAddActionName adds it
        // to the panel, since both dereference it.
        projectLabel = UiStyles.makeBold(new JLabel());
    }

    private BeanConfig getSelectedBean() {
        BeanConfig bean = (BeanConfig) getSelectedItem3();
        return addMenuEntries(bean) ? bean : null;
    }

    @Override
    protected String getStatusMessage() {
        return "In order to avoid placing to many links, it is recommend to create a <b>screen group</b> or an <b>action group</b> to collect several screens and actions.<p>A single link to that screen or action group is less fragile than multiple links to the single elements.</p>";
    }

    @Override
    protected String getDialogTitle() {
        return "Select a Screen or Action";
    }

    @Override
    protected JComponent getAddActionName() {
        // Rows: the project name, then the tree scroll pane that takes the extra height, then the
        // disabled hint after a 1-pixel gap, then the filter row split between its label and its
        // field.
        JPanel panel = new JPanel(new MigLayout("insets 3", "[][grow]", "[][grow]1[][]"));
        panel.add(new JLabel("Project:"));
        panel.add(projectLabel, "growx");
        panel.add(getScrollPane2(), "grow, spanx, newline");
        JLabel label = new JLabel("Type into the tree to start quick search");
        label.setEnabled(false);
        panel.add(label, "spanx, newline");
        panel.add(new JLabel("Filter:"), "split 2, spanx, newline");
        panel.add(getFilterField(), "growx");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return 400;
    }

    @Override
    protected int getBaseHeight() {
        return 500;
    }

    @Override
    protected ConfigTreeModel createListView() {
        return createTreeModel();
    }
}
