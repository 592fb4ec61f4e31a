package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A property descriptor for a property that holds a list of actions. It names the actions that
 * may be added, the keys of the list and the extra parameters that scripts of nested actions get.
 */
public class ActionListPropertyDescriptor extends Install4JPropertyDescriptor {

    public static final String ATTRIBUTE_ALLOWED_ACTIONS = "allowedActions";
    public static final String ATTRIBUTE_ACTION_KEYS = "actionsKeys";
    public static final String ATTRIBUTE_EXTRA_SCRIPT_PARAMETERS = "extraScriptParameters";
    public static final String ATTRIBUTE_CONFIGURABLE_ELEVATION_TYPE = "configurableElevationType";

    public static ActionListPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        try {
            return init(new ActionListPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
        } catch (IntrospectionException e) {
            throw describeFailure(propertyName, beanClass, e);
        }
    }

    protected ActionListPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * Only actions of these classes may be added to the list.
     */
    public ActionListPropertyDescriptor setAllowedActionClasses(Class[] allowedActionClasses) {
        setValue(ATTRIBUTE_ALLOWED_ACTIONS, allowedActionClasses);
        return this;
    }

    /**
     * The keys of the list, which decide the properties shown for its actions.
     */
    public ActionListPropertyDescriptor setActionKeys(String[] actionKeys) {
        setValue(ATTRIBUTE_ACTION_KEYS, actionKeys);
        return this;
    }

    public ActionListPropertyDescriptor setExtraScriptParameters(ScriptParameter[] extraScriptParameters) {
        setValue(ATTRIBUTE_EXTRA_SCRIPT_PARAMETERS, extraScriptParameters);
        return this;
    }

    public ActionListPropertyDescriptor setConfigurableElevationType(boolean configurableElevationType) {
        setValue(ATTRIBUTE_CONFIGURABLE_ELEVATION_TYPE, configurableElevationType);
        return this;
    }
}
