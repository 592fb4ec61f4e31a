/*
 * Property panel for actions edited in the action list dialog, narrowing the inherited execution
 * properties. It adds no multi-exec, rollback barrier or failure strategy property and skips
 * editor configuration. For each property descriptor it decides whether to hide it from the
 * "actionListShownKeys" and "actionListHiddenKeys" attributes, matched against the names in the
 * editor context. Elevation type is shown only when the context allows multiple.
 */
package com.install4j.gui.views.installer.actions2;

import com.welneria.internal.util.BeanUtils;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.ActionListContext;
import com.install4j.gui.views.installer.actions.ActionExecutionProperties;
import com.jidesoft.grid.Property;

import java.beans.PropertyDescriptor;
import java.util.List;

public class ActionListPropertyFilter extends ActionExecutionProperties
{
    public ActionListPropertyFilter(ActionListEditor actionEditor)
    {
        super(actionEditor);
    }

    public ActionListEditor getActionEditor()
    {
        return (ActionListEditor) super.getHost();
    }

    protected boolean isFilterable()
    {
        return false;
    }

    @Override
    protected void addMultiExecProperty(List properties)
    {
    }

    @Override
    protected Property addRollbackBarrierProperty(List<Property> properties)
    {
        // Adds nothing and returns no property.
        return null;
    }

    @Override
    protected void configureEditors(Property property)
    {
    }

    @Override
    protected void addFailureStrategyProperty(List properties)
    {
    }

    // returning true hides the property
    @Override
    protected boolean isActionListProperty(PropertyDescriptor pd)
    {
        List<String> visibleKeys = getActionContext().getNames();

        String[] actionListShownKeysAttr = BeanUtils.getAttribute(pd, "actionListShownKeys", null, String[].class);
        // The shown keys take precedence, and hidden keys are not checked when they are present.
        // For example, shown keys {"a","b"} with names ["b"] keep the property visible, while
        // names ["c"] or no names hide it.
        if (actionListShownKeysAttr != null)
        {
            if (visibleKeys != null)
            {
                for (String key : actionListShownKeysAttr)
                {
                    if (visibleKeys.contains(key))
                        return false;
                }
            }
            return true;
        }

        String[] actionListHiddenKeysAttr = BeanUtils.getAttribute(pd, "actionListHiddenKeys", null, String[].class);

        // A null key always hides the property. A key found among the names also hides it: with
        // hidden keys {"x"}, names ["x"] hide the property and no names leave it shown.
        if (actionListHiddenKeysAttr != null)
        {
            for (String key : actionListHiddenKeysAttr)
            {
                if (key == null)
                    return true;// hidden
                if (visibleKeys != null && visibleKeys.contains(key))
                    return true;// hidden
            }
        }

        // With neither attribute, the property is shown.
        return false;
    }

    @Override
    protected boolean showsElevationType()
    {
        // Only shown when the action list property makes the elevation type configurable.
        return super.showsElevationType() && getActionContext().isAllowMultiple();
    }

    private ActionListContext getActionContext()
    {
        return getActionEditor().getEditorContext();
    }

    @Override
    public InstallerContext2 getHost()
    {
        // The host is typed as the owning ActionListEditor.
        return getActionEditor();
    }
}
