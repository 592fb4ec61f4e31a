package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

/**
 * A property descriptor for a bean property that the IDE edits. The settings are kept as named
 * attributes of the descriptor, where the IDE reads them. The setters return the descriptor, so
 * they can be chained.
 */
public class Install4JPropertyDescriptor extends PropertyDescriptor {

    public static final String ATTRIBUTE_CONTEXT = "context";
    public static final String ATTRIBUTE_EMPTY_MESSAGE = "emptyMessage";
    public static final String ATTRIBUTE_SUGGESTED_VALUES = "suggestedValues";
    public static final String ATTRIBUTE_PARENT_PROPERTY = "parentProperty";
    public static final String ATTRIBUTE_PROPERTY_CATEGORY = "propertyCategory";
    public static final String ATTRIBUTE_VISIBILITY_DISCRIMINATOR = "visibilityDiscriminator";
    public static final String ATTRIBUTE_VARIABLE_VALUE_CLASS = "variableValueClass";
    public static final String ATTRIBUTE_SORT_KEY = "sortKey";
    public static final String ATTRIBUTE_ACTION_LIST_SHOWN_KEYS = "actionListShownKeys";
    public static final String ATTRIBUTE_ACTION_LIST_HIDDEN_KEYS = "actionListHiddenKeys";
    public static final String ATTRIBUTE_PROPERTY_CHANGE_LISTENER = "propertyChangeListener";

    /**
     * Describes the property with the given name of the bean class, which must have a getter and
     * a setter for it.
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        return create(propertyName, beanClass, displayName, shortDescription, null);
    }

    /**
     * As above, with the name of the editor context that the IDE uses for the property.
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, String context) {
        try {
            return init(new Install4JPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, context);
        } catch (IntrospectionException e) {
            throw describeFailure(propertyName, beanClass, e);
        }
    }

    /**
     * Fills in the display name, the description and the context of a newly created descriptor.
     */
    protected static <T extends Install4JPropertyDescriptor> T init(T descriptor, String displayName, String shortDescription, String context) {
        descriptor.setDisplayName(displayName);
        descriptor.setShortDescription(shortDescription);
        if (context != null) {
            descriptor.setContext(context);
        }
        return descriptor;
    }

    protected Install4JPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * Turns the failure to describe a property into an unchecked exception, since a bean info that
     * names a property its bean does not have is a programming error.
     */
    protected static IllegalArgumentException describeFailure(String propertyName, Class beanClass, IntrospectionException e) {
        return new IllegalArgumentException("Property " + propertyName + " of " + beanClass.getName() + " cannot be described", e);
    }

    public Install4JPropertyDescriptor setContext(String context) {
        setValue(ATTRIBUTE_CONTEXT, context);
        return this;
    }

    public Install4JPropertyDescriptor setEmptyMessage(String emptyMessage) {
        setValue(ATTRIBUTE_EMPTY_MESSAGE, emptyMessage);
        return this;
    }

    public Install4JPropertyDescriptor setSuggestedValues(String[] suggestedValues) {
        setValue(ATTRIBUTE_SUGGESTED_VALUES, suggestedValues);
        return this;
    }

    /**
     * Shows the property as a child of another property of the same bean.
     */
    public Install4JPropertyDescriptor setParentProperty(String parentProperty) {
        setValue(ATTRIBUTE_PARENT_PROPERTY, parentProperty);
        return this;
    }

    public Install4JPropertyDescriptor setPropertyCategory(String propertyCategory) {
        // A null category leaves the property in the default category.
        if (propertyCategory != null) {
            setValue(ATTRIBUTE_PROPERTY_CATEGORY, propertyCategory);
        }
        return this;
    }

    /**
     * Decides from the value of the parent property whether this property is shown.
     */
    public Install4JPropertyDescriptor setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        setValue(ATTRIBUTE_VISIBILITY_DISCRIMINATOR, visibilityDiscriminator);
        return this;
    }

    /**
     * The class of the value that is stored in the installer variable that this property names.
     */
    public Install4JPropertyDescriptor setVariableValueClass(Class variableValueClass) {
        setValue(ATTRIBUTE_VARIABLE_VALUE_CLASS, variableValueClass);
        return this;
    }

    public Install4JPropertyDescriptor setSortKey(int sortKey) {
        setValue(ATTRIBUTE_SORT_KEY, sortKey);
        return this;
    }

    /**
     * Shows the property only in action lists that have one of the given keys.
     */
    public Install4JPropertyDescriptor setActionListShownKeys(String... actionListShownKeys) {
        setValue(ATTRIBUTE_ACTION_LIST_SHOWN_KEYS, actionListShownKeys);
        return this;
    }

    /**
     * Hides the property in action lists that have one of the given keys.
     */
    public Install4JPropertyDescriptor setActionListHiddenKeys(String... actionListHiddenKeys) {
        setValue(ATTRIBUTE_ACTION_LIST_HIDDEN_KEYS, actionListHiddenKeys);
        return this;
    }

    public Install4JPropertyDescriptor setPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        setValue(ATTRIBUTE_PROPERTY_CHANGE_LISTENER, propertyChangeListener);
        return this;
    }
}
