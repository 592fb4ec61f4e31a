/*
 * Launchers step built on ItemListPanel. The overrides supply the item name and label, menu title,
 * mnemonic, icons, a LauncherListModel and a LauncherCellRenderer, and the base class handles
 * editing the list. When the view is left, the model refreshes its wizard base configuration.
 */
package com.install4j.gui.views;

import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.list.ItemListModel;
import com.install4j.gui.views.list.ItemListPanel;
import com.install4j.gui.views.list.ListItemRenderer;
import com.install4j.gui.views.launchers.LauncherCellRenderer;
import com.install4j.gui.views.launchers.LauncherListModel;

import javax.swing.Icon;

public class LaunchersView extends ItemListPanel<LauncherConfig> {
    public static final String LAUNCHERS_TITLE = "Launchers";

    private static final Icon smallIcon = InstallerGui.loadIcon("launcher_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("launcher_32.png");

    private static final Icon newLargeIcon = InstallerGui.loadIcon("new_launcher_32.png");
    private static final Icon newSmallIcon = InstallerGui.loadIcon("new_launcher_16.png");

    private static final String CONCEPT_KEY = "install4j.concepts.launchers";

    public LaunchersView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return LAUNCHERS_TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure one or more executables to launch your application." +
                " Use drag and drop to reorder your launchers in the list.";
    }

    @Override
    protected String getItemName() {
        return "launcher";
    }

    @Override
    protected String getItemLabel() {
        return "Launcher";
    }

    @Override
    protected String getMenuTitle() {
        return "Launcher";
    }

    @Override
    protected char getMnemonic() {
        return 'L';
    }

    @Override
    protected ItemListModel<LauncherConfig> createModel() {
        // onActiveChanged casts the model back to LauncherListModel, so createModel has to keep
        // returning that type.
        return new LauncherListModel(this);
    }

    @Override
    protected ListItemRenderer createCellRenderer() {
        return new LauncherCellRenderer(this);
    }

    @Override
    protected int indexOf(ProjectConfig projectConfig) {
        // The index is the number of items in the project's actions section.
        return projectConfig.getActionsSection().getItems().size();
    }

    @Override
    protected Icon getSmallNewIcon() {
        return newLargeIcon;
    }

    @Override
    protected Icon getLargeNewIcon() {
        return newSmallIcon;
    }

    @Override
    public void onActiveChanged(boolean activated) {
        super.onActiveChanged(activated);
        // The refresh runs only on deactivation, and the cast depends on the type returned by
        // createModel.
        if (!activated) {
            ((LauncherListModel)getListModel()).refreshWizardBaseConfig();
        }
    }
}
