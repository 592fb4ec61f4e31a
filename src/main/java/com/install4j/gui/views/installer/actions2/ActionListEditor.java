/*
 * Hosts the tree-and-detail editor for one list of actions inside the dialog that ActionListPanel
 * opens. The panel passes in the current actions through setActions. The tree reads them as rows
 * through getRows and writes edited rows back through showRows, which rebuilds actionList
 * recursively. Every selected bean is edited in the single ActionListPropertyFilter card that
 * createCards builds. A dirty flag, set by modified and cleared by clearModified, tells the panel
 * whether to mark the document changed or to ask before discarding. Script parameters, validation
 * exclusions and the editor context all come from the owning panel's ActionListContext.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.application.ConfigTreeBuilder;
import com.install4j.gui.views.installer.beanedit.GroupConfigProperties;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.ConfigUnitModel;
import com.install4j.gui.views.installer.editors.ActionListContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionListEditor extends InstallerContext2
{
    /**
     * Card name under which createCards registers propertyFilter and which createDetailEditor
     * shows, so both must use the same key.
     */
    private static final String actionKey = "action";

    private List<BeanConfig> actionList;
    private boolean dirty;
    private ActionListPanel owner;
    /**
     * Created in createCards, so it stays null until the superclass builds its cards;
     * createDetailEditor returns it for every bean.
     */
    private ActionListPropertyFilter propertyFilter;

    public ActionListEditor(ProjectFrame projectFrame, ActionListPanel owner)
    {
        super(projectFrame);
        this.owner = owner;
    }

    public ActionListContext getEditorContext()
    {
        return owner.getEditorContext();
    }


    @Override
    public String onPrepareFinish()
    {
        return "install4j.beans.screensAndActions";
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public void refreshView()
    {
    }

    @Override
    protected BeanTreePanel createSettings()
    {
        return new ActionTreePanel(this);
    }

    @Override
    protected String getEmptySelectionMessage()
    {
        return "Please select an action";
    }

    protected boolean isSelectable()
    {
        return false;
    }

    @Override
    public String getSelectedId()
    {
        // Id of the screen the owning panel recorded in setValue, or null when no screen was
        // selected.
        ScreenConfig config = owner.getConfig();
        if (config != null)
            return config.getId();
        return null;
    }

    @Override
    public boolean getValidator()
    {
        // Feature validation of the current actions runs first, and the inherited check runs only
        // when it passes.
        return validateFeatures(actionList) && super.getValidator();
    }

    @Override
    public List<PropertyRow> getRows()
    {
        List<PropertyRow> result = new ArrayList<>();
        // Each top-level action or group becomes one root row, so actionList must be non-null
        // here.
        for (BeanConfig currentActionConfig : actionList)
        {
            result.add(ConfigTreeBuilder.addNode(null, currentActionConfig));
        }
        return result;
    }

    @Override
    public void showRows(List<PropertyRow> rows)
    {
        // Replaces the stored list rather than editing it, so a list obtained earlier does not see
        // the new order.
        actionList = toActions(rows);
    }

    /**
     * Walks the rows depth-first: plain actions are kept as they are, and each container gets its
     * children rebuilt from its child rows before it is added. For example, a group row holding
     * two action rows becomes one entry whose bean configs are those two actions. Any other kind
     * of bean throws IllegalStateException naming that bean.
     */
    private List<BeanConfig> toActions(List<PropertyRow> rows)
    {
        List<BeanConfig> result = new ArrayList<>();
        for (PropertyRow row : rows)
        {
            BeanConfig actionConfig = row.getProperty();
            if (actionConfig instanceof ActionConfig)
            {
                result.add((ActionConfig) actionConfig);
            } else if (actionConfig instanceof BeanContainer)
            {
                BeanContainer container = (BeanContainer) actionConfig;
                container.setBeanConfigs(toActions(PropertyTreeUtils.getChildRows(row)));
                result.add(container);
            } else
            {
                throw new IllegalStateException(actionConfig.toString());
            }
        }
        return result;
    }

    @Override
    protected BeanPropertyPanel createDetailEditor(BeanConfig beanConfig)
    {
        // The bean passed in is not inspected, so every selection shows the same action card and
        // filter panel.
        getCardLayout().show(getCardPanel(), actionKey);
        return propertyFilter;
    }

    public ConfigUnitModel getModel()
    {
        // Casts the inherited group editor; getGroupEditor below returns this same object.
        return (ConfigUnitModel) super.getGroupEditor();
    }

    @Override
    protected void createCards()
    {
        super.createCards();
        propertyFilter = new ActionListPropertyFilter(this);
        getCardPanel().add(propertyFilter, actionKey);
    }

    @Override
    public List<BeanConfig> getSubFeatures()
    {
        return owner.getInstallerDocument().getSubFeatures();
    }

    @Override
    public void resetDetail()
    {
        super.resetDetail();
        // After the detail reset, every tree row is expanded so that the contents of nested groups
        // stay visible.
        getSettings().getTable().expandAll();
    }

    @Override
    public void modified()
    {
        // Only sets the flag; only clearModified resets it.
        this.dirty = true;
    }

    public void clearModified()
    {
        dirty = false;
    }

    public boolean isModified()
    {
        return dirty;
    }

    /**
     * A null list also empties the tree rows and resets its components, while a non-null list is
     * only stored here. ActionListPanel.setValue follows this call with resetDetail.
     */
    public void setActions(List<BeanConfig> actions)
    {
        this.actionList = actions;
        if (actions == null)
        {
            BeanTreePanel beanTreePanel = getSettings();
            beanTreePanel.setRows(Collections.emptyList());
            beanTreePanel.resetComponents();
        }
    }

    @Override
    protected List<String> getValidationExclusions()
    {
        // Names from the editor context are left out of validation.
        return getEditorContext().getNames();
    }

    @Override
    public List<ScriptParameter> getScriptParameters()
    {
        return getEditorContext().getParameters();
    }

    @Override
    public GroupConfigProperties getGroupEditor()
    {
        return getModel();
    }
}
