/*
 * Tree view of the actions in the dialog, restricted to actions and groups. Its popup offers
 * adding an action, adding an action group, and search. New actions are created through a
 * dependency checker whose validation always passes and which applies any ActionListInitializer
 * from the bean info, using the context names. Addable action classes come from the context's
 * types, and transfers go through ContinueOnFailureTree. The owner is the ActionListEditor passed
 * to the constructor.
 */
package com.install4j.gui.views.installer.actions2;

import com.welneria.internal.util.BeanUtils;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.ApplicationContext;
import com.install4j.config.settings.LargeIconsSetting;
import com.install4j.gui.views.installer.application.LinkTreeView;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.actions.ActionDependencyChecker;
import com.jidesoft.grid.ExpandableRow;

import javax.swing.JPopupMenu;

public class ActionTreePanel extends LinkTreeView
{
    public ActionTreePanel(ActionListEditor container)
    {
        super(container);
        initialize();
    }

    public ActionListEditor getSelectedRow()
    {
        // Returns the owner from the base class, cast to ActionListEditor.
        return (ActionListEditor) super.getOwner();
    }

    @Override
    protected boolean shouldInitialize()
    {
        return false;
    }

    @Override
    protected void populateMenu(JPopupMenu menu)
    {
        menu.add(createAddMenuItem(ItemKind.ACTION));
        menu.add(createAddActionGroupItem());
        menu.add(createSearchMenuItem(ItemKind.ACTION));
    }

    @Override
    protected boolean isScreenSupported(ItemKind child)
    {
        // Only actions and groups can be added as items; every other kind is refused.
        switch (child)
        {
            case ACTION:
            case GROUP:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected ExpandableRow getActionParentRow(boolean rows)
    {
        // Falls back to the tree root when no row matches the action kind, so a parent row is
        // always returned.
        final ExpandableRow child = getRowMatchingType(ItemKind.ACTION);
        return child != null ? child : (ExpandableRow) getTreeModel().getRoot();
    }

    @Override
    protected boolean canAddItem(BeanConfig newConfig, ExpandableRow parent)
    {
        return true;
    }

    @Override
    public ApplicationType getSectionType(ExpandableRow row)
    {
        // Every row reports the application type currently selected in the screens and actions
        // view, whatever the row.
        return getDefaultSectionType();
    }

    @Override
    protected ApplicationType getDefaultSectionType()
    {
        return getFrame().getView(ScreensAndActionsPanel.class).getApplicationType();
    }

    @Override
    protected ActionDependencyChecker createDependencyChecker()
    {
        ActionDependencyChecker dependencyChecker = new ActionDependencyChecker(this)
        {
            @Override
            protected boolean validateAction(ActionConfig actionConfig, ExpandableRowHolder errorHandler)
            {
                // Always true, so this check rejects no action.
                return true;
            }

            @Override
            protected ActionConfig createActionConfig(Bean action)
            {
                ActionConfig result = super.createActionConfig(action);
                result.newSerializer(true);
                // When the bean descriptor carries an "actionListInitializer" attribute, that
                // initializer receives the new action and the context names.
                ActionListInitializer actionListInitializer = BeanUtils.getAttribute(result.getBeanInfo().getBeanDescriptor(), "actionListInitializer", null, ActionListInitializer.class);
                if (actionListInitializer != null)
                {
                    actionListInitializer.initializeAction((Action) action, ActionTreePanel.this.getSelectedRow().getEditorContext().getNames());
                }
                return result;
            }

            @Override
            protected ActionConfig resolveConfig(Bean bean)
            {
                // Resolving always builds a fresh config, so the initializer also runs for
                // resolved beans.
                return createActionConfig(bean);
            }
        };
        return dependencyChecker;
    }

    @Override
    protected LargeIconsSetting getOptions()
    {
        return ApplicationContext.getInstance().getActionList();
    }

    @Override
    protected boolean showsExtraPanel()
    {
        return true;
    }

    @Override
    protected RowTransferHandler<?> createActionSet()
    {
        return new ContinueOnFailureTree(this);
    }

    @Override
    protected Class[] getAcceptedClasses(ItemKind child)
    {
        switch (child)
        {
            case ACTION:
                // For actions, only the classes listed by the context are offered; other kinds use
                // the inherited classes.
                return getSelectedRow().getEditorContext().getTypes();
            default:
                return super.getAcceptedClasses(child);
        }
    }

    @Override
    public InstallerContext2 getOwner()
    {
        return getSelectedRow();
    }
}
