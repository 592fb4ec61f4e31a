/*
 * Customizer for a create-program-group action, shown as one tab holding a hint, the entries tree
 * with a vertical toolbar, and a checkbox for default launcher links. setObject binds the action
 * and loads the checkbox state. getProgramGroupEntries and setProgramGroupEntries expose the
 * action's entry list, and tree edits are reported through fireEntriesChanged. Toggling the
 * checkbox writes the flag straight into the action, refreshes the tree and fires the same change.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.installer.beaninfos.customizer.BaseCustomizer;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupPanel extends BaseCustomizer implements ActionListener {

    private static final Icon tabIcon = InstallerGui.loadIcon("tab_additional_entries_24.png");
    /**
     * The generic shortcut keystroke whose text is appended to the add button's tooltip.
     */
    private static final KeyStroke toolTipShortcut = ShortcutMenu.shortcutKeyStroke;

    private CreateProgramGroupAction groupAction;
    private ProgramGroupTreeView entriesTree;
    private JCheckBox addLinksCheckBox;

    /**
     * Only checkbox events are handled. applyChanges runs before refreshSelection and the change
     * event, so both see the action already updated.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addLinksCheckBox) {
            applyChanges();
            entriesTree.refreshSelection();
            fireEntriesChanged();
        }
    }

    /**
     * Besides storing the flag, this cancels any tree edit in progress.
     */
    @Override
    protected void applyChanges() {
        groupAction.setAddDefaultLauncherLinks(addLinksCheckBox.isSelected());
        entriesTree.cancelEdit();
    }

    /**
     * The object must be a CreateProgramGroupAction or the cast throws. The tree is refreshed only
     * after the new action is bound.
     */
    @Override
    public void setObject(Object object) {
        groupAction = (CreateProgramGroupAction) object;
        addLinksCheckBox.setSelected(groupAction.isAddDefaultLauncherLinks());
        entriesTree.refreshSelection();
    }

    public boolean isAddLauncherLinks() {
        return addLinksCheckBox.isSelected();
    }

    /**
     * Before setObject has run there is no action, so a new empty list is returned; otherwise the
     * result is whatever the action returns.
     */
    public List<ProgramGroupEntryConfig> getProgramGroupEntries() {
        if (groupAction==null) return new ArrayList<ProgramGroupEntryConfig>();
        return groupAction.getProgramGroupEntryConfigs();
    }

    /**
     * Silently ignored while no action is bound.
     */
    public void setProgramGroupEntries(List<ProgramGroupEntryConfig> programGroupEntryConfigs) {
        if (groupAction!=null) {
            groupAction.setProgramGroupEntryConfigs(programGroupEntryConfigs);
        }
    }

    /**
     * The tree view is built with this panel, and its constructor asks the panel for its parent
     * frame.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        entriesTree = new ProgramGroupTreeView(this);
        addLinksCheckBox = new JCheckBox("Show default launcher links");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addLinksCheckBox.addActionListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        JPanel panel = createPanel();

        addTab("Windows Program Group Entries", tabIcon, panel);
    }

    private JPanel createPanel() {
        // Column one grows to hold the hint and the tree, and column two holds the toolbar with no
        // gap. The middle row grows, so the tree takes the spare height.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]0[]", "[][grow][]"));
        panel.add(new HintLabel("Use drag and drop to move entries in the tree. Please note that the order of entries in a program group folder is not enforceable by the installer. "), "spanx, growx");
        panel.add(entriesTree, "grow");

        ToolBarBuilder toolBarBuilder = new ToolBarBuilder(false);
        addButtons(toolBarBuilder);
        panel.add(toolBarBuilder.createVerticalBar(), "growy");

        PanelFactory.addComponentRowWithGroup(addLinksCheckBox, "newline", panel,
                "If selected, generated launchers are placed into the program group automatically with their default menu integration properties.<p>You can rename and move the default menu integrations in the program group entries tree. If you delete them, the default menu integration can be enabled again on the \"Executable info->Menu integration\" step of the launcher wizard.</p>");
        return panel;
    }

    /**
     * The add button opens a popup with the file-link and URL-link actions. The other buttons are
     * plain and use middle order, with a spacer between the editing and clipboard groups and
     * trailing glue.
     */
    private void addButtons(ToolBarBuilder builder) {
        ContextMenu contextMenu = new ContextMenu();
        contextMenu.add(entriesTree.getExtraAction());
        contextMenu.add(entriesTree.getAddUrlAction());

        JButton addButton = new PopupMenuButton(CommonIcons.addIcon, contextMenu);
        addButton.setToolTipText("Add files and structure to the definition tree" + KeyBindings.getKeyStrokeText(toolTipShortcut));
        builder.appendButton(addButton, ToolBarBuilder.earlyOrder);

        builder.addPlainButton(entriesTree.getRenameAction(), ToolBarBuilder.middleOrder);
        builder.addPlainButton(entriesTree.getDeleteAction(), ToolBarBuilder.middleOrder);

        builder.addPlainButton(entriesTree.getEditAction(), ToolBarBuilder.middleOrder);
        builder.addPlainButton(entriesTree.getNewFolderAction(), ToolBarBuilder.middleOrder);

        builder.appendSpacer(ToolBarBuilder.middleOrder);

        builder.addPlainButton(entriesTree.getCopyAction(), ToolBarBuilder.middleOrder);
        builder.addPlainButton(entriesTree.getCutAction(), ToolBarBuilder.middleOrder);
        builder.addPlainButton(entriesTree.getPasteAction(), ToolBarBuilder.middleOrder);

        builder.appendGlue(ToolBarBuilder.middleOrder);
    }

    /**
     * Passes no old or new value, so listeners must reread the entries.
     */
    public void fireEntriesChanged() {
        getChangeSupport().firePropertyChange("entries", null, null);
    }

    /**
     * Reports the checkbox state as a check mark and the tree as HTML built by the tree view.
     */
    @Override
    public ProjectReportProperty[] getProjectReportProperties() {
        return new ProjectReportProperty[]{
                new ProjectReportProperty("Add default launcher links", ReportExporter.checkMark(addLinksCheckBox.isSelected())),
                new ProjectReportProperty("Program group entries", entriesTree.getReportHtml())
        };
    }

}
