/*
 * Property editor that opens a dialog for one ActionList property value. setValue resolves the
 * reference's id to a list in the selected property table, keeps duplicates of its actions, and
 * loads the actions and the break-on-error flag into an ActionListEditor. initDialog validates and
 * writes the result back: it creates a list and a new reference when none exists, or removes the
 * list and clears the value when no actions remain. cancel restores the duplicates. onAdd must run
 * before addListeners and getAddActionName, because both use the editor and the checkbox it
 * creates.
 */
package com.install4j.gui.views.installer.actions2;

import com.welneria.internal.gui.HelpLabel;
import com.install4j.InstallerGui;
import com.install4j.api.beans.ActionList;
import com.install4j.config.actions.ActionList2;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ScreenConfig;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.ActionListContext;
import com.install4j.gui.views.installer.editors.PropertyEditorBase;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ActionListPanel extends PropertyEditorBase
{
    private ActionListEditor editor;
    /**
     * List that the value's id resolves to; null when the value is null or the id is not found in
     * the property table.
     */
    private ActionList2 actionListModel;
    /**
     * Screen selected in the screens and actions view when the value was last set; the editor
     * reports its id.
     */
    private ScreenConfig config;
    /**
     * Set in setProperty; supplies the names, types and parameters the editor uses.
     */
    private ActionListContext editorContext;
    // copies of the original actions, restored when the changes are discarded
    private List<BeanConfig> actions;
    private JCheckBox breakOnError;

    public ActionListPanel(InstallerContext2 editor)
    {
        super(editor.getWindow(), editor);
    }

    public ActionListContext getEditorContext()
    {
        return editorContext;
    }

    @Override
    protected String getDialogId()
    {
        return "actionList";
    }

    @Override
    protected String getDialogTitle()
    {
        return "Edit Actions";
    }

    @Override
    protected void onAdd()
    {
        super.onAdd();
        // Both components must exist before addListeners and getAddActionName, which use them
        // without checking.
        editor = new ActionListEditor(getFrame(), this);
        breakOnError = new JCheckBox("Break if an error occurs");
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();
        // Toggling the checkbox counts as an edit, so initDialog marks the document modified and
        // cancel asks for confirmation.
        breakOnError.addActionListener(event -> editor.modified());
    }

    @Override
    protected JComponent getAddActionName()
    {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));

        panel.add(new JLabel("Actions:"), "gapleft 8, aligny bottom, split");
        panel.add(breakOnError, "gapleft push");
        panel.add(new HelpLabel("If selected, the execution will be terminated when an action fails."
                + "<br/>Otherwise, all actions will be executed, regardless of errors."
                + "<br/>"
                + "<br/>Use action groups to change the configured behavior for a particular set of actions.", new JComponent[]{breakOnError}), "gapright 8");

        // The editor fills the second row and takes the remaining space.
        panel.add(editor, "newline 0, grow, push");
        return panel;
    }

    @Override
    protected int getAddDescription()
    {
        return 1000;
    }

    @Override
    protected int getBaseHeight()
    {
        return 800;
    }

    public ScreenConfig getConfig()
    {
        return config;
    }

    @Override
    public void setProperty(Property property)
    {
        super.setProperty(property);
        // The cast requires the property's editor context to be an ActionListContext.
        editorContext = (ActionListContext) property.getEditorContext();
    }

    @Override
    public void setValue(Object value)
    {
        super.setValue(value);
        List<BeanConfig> actionList = new ArrayList<>();
        // Both fields are reset first, so a null value or an unknown id leaves no list from a
        // previous value for initDialog or cancel to act on.
        this.actionListModel = null;
        this.actions = null;
        ActionList actionListRef = (ActionList) value;
        if (actionListRef != null)
        {
            actionListModel = getInstallerDocument().getSelected().getPropertyTable().findList(actionListRef.getId());
            if (actionListModel != null)
            {
                actionList = actionListModel.getActions();
                // Duplicates are kept so that cancel can put back the original actions after
                // in-place edits.
                actions = copyActions(actionList);
            }
            breakOnError.setSelected(actionListRef.isBreakOnError());
        } else
        {
            // With no reference, the checkbox shows the default of a fresh ActionList.
            breakOnError.setSelected(new ActionList().isBreakOnError());
        }
        editor.setActions(actionList);
        editor.resetDetail();
        // Cleared after loading, so the flag reflects only changes the user makes afterwards.
        editor.clearModified();
        config = getFrame().getView(ScreensAndActionsPanel.class).getSelectedScreen();
    }

    public void setActionList(List<TreeItem> treeItems)
    {
        editor.getSettings().accept(treeItems);
    }

    @Override
    protected void initDialog()
    {
        editor.refreshDetail();
        // Invalid input returns before anything is written and before super.initDialog runs.
        if (!editor.getValidator())
            return;
        List<BeanConfig> actionConfigs = editor.getSelectedFeatures();
        // For example, with two actions and no stored list, a new list is added to the property
        // table, a new reference carrying its id becomes the value, and both actions and the
        // checkbox state are stored. With no actions, any stored list is removed and the value
        // becomes null.
        if (actionConfigs.size() > 0)
        {
            ActionList actionListRef = (ActionList) getValue();
            if (actionListModel == null)
            {
                actionListModel = getInstallerDocument().getSelected().getPropertyTable().addList();
                actionListRef = new ActionList();
                actionListRef.setId(actionListModel.getId());
                // The superclass setter is used so that the editor is not reloaded and the fields
                // just set are not reset, as this class's setValue would do.
                super.setValue(actionListRef);
            }
            actionListModel.setActions(actionConfigs);
            actionListRef.setBreakOnError(breakOnError.isSelected());
        } else
        {
            if (actionListModel != null)
            {
                getInstallerDocument().getSelected().getPropertyTable().removeList(actionListModel);
            }
            super.setValue(null);
        }
        if (editor.isModified())
            getInstallerDocument().modified();
        super.initDialog();
    }

    @Override
    protected void cancel()
    {
        if (editor.isModified())
        {
            // Declining keeps the dialog open with the edits intact.
            if (!InstallerGui.confirmDiscardChanges())
                return;
        }
        if (actions != null)
        {
            // actions is non-null only when setValue found a list, and initDialog replaces
            // actionListModel only when it is null, so actionListModel is non-null here.
            actionListModel.setActions(actions);
        }

        super.cancel();
    }

    /**
     * Each entry is duplicated in order, so later edits to the live configs do not reach the
     * copies.
     */
    private List<BeanConfig> copyActions(List<BeanConfig> beanConfigs)
    {
        List<BeanConfig> result = new ArrayList<>();
        for (BeanConfig beanConfig : beanConfigs)
        {
            result.add(beanConfig.duplicate());
        }
        return result;
    }
}
