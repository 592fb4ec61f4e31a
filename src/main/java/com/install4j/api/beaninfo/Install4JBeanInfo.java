package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * Base class of the bean infos of the beans that the IDE configures. It keeps the bean descriptor
 * and the property descriptors it is given and hands them out to the IDE. The settings of the
 * bean are kept as named attributes of the bean descriptor.
 * <p>A bean info that implements {@link BeanValidator}, {@link BeanInitializer},
 * {@link ActionValidator}, {@link ActionListInitializer} or {@link SequenceValidator} is
 * registered for that role with its own bean descriptor.</p>
 */
public class Install4JBeanInfo extends SimpleBeanInfo {

    public static final String ATTRIBUTE_BEAN_CATEGORY = "beanCategory";
    public static final String ATTRIBUTE_SORT_KEY = "sortKey";
    public static final String ATTRIBUTE_MULTIPLE_INSTANCES_SUPPORTED = "multipleInstancesSupported";
    public static final String ATTRIBUTE_INSTALLED_FILES_REQUIRED = "installedFilesRequired";
    public static final String ATTRIBUTE_BEAN_VALIDATOR = "beanValidator";
    public static final String ATTRIBUTE_BEAN_INITIALIZER = "beanInitializer";
    public static final String ATTRIBUTE_ACTION_VALIDATOR = "actionValidator";
    public static final String ATTRIBUTE_ACTION_LIST_INITIALIZER = "actionListInitializer";
    public static final String ATTRIBUTE_SEQUENCE_VALIDATOR = "sequenceValidator";
    public static final String ATTRIBUTE_ICON_16 = "icon16x16";
    public static final String ATTRIBUTE_ICON_24 = "icon24x24";
    public static final String ATTRIBUTE_CUSTOMIZER_PLACEMENT = "customizerPlacement";
    public static final String ATTRIBUTE_MINIMUM_JAVA_VERSION = "minimumJavaVersion";
    public static final String ATTRIBUTE_DEFAULT_CONDITION_EXPRESSION = "defaultConditionExpression";
    public static final String ATTRIBUTE_DEFAULT_ROLLBACK_BARRIER = "defaultRollbackBarrier";
    public static final String ATTRIBUTE_ENUMERATION_MAPPER = "enumerationMapper";
    public static final String ATTRIBUTE_PROPERTY_CONVERTERS = "propertyConverters";

    private final Class beanClass;
    private final BeanDescriptor beanDescriptor;
    private final List<PropertyDescriptor> propertyDescriptors = new ArrayList<>();

    /**
     * @param displayName the name of the bean in the IDE
     * @param shortDescription the description of the bean in the IDE
     * @param category the category under which the IDE offers the bean, or null
     * @param multipleInstancesSupported whether the bean may be added more than once
     * @param installedFilesRequired whether the bean only works once the files are installed
     * @param sortKey the position of the bean among the offered beans, or null
     * @param beanClass the class of the bean
     * @param customizerClass the customizer of the bean, or null
     */
    protected Install4JBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class beanClass, Class customizerClass) {
        this.beanClass = beanClass;
        beanDescriptor = new BeanDescriptor(beanClass, customizerClass);
        beanDescriptor.setDisplayName(displayName);
        beanDescriptor.setShortDescription(shortDescription);
        if (category != null) {
            beanDescriptor.setValue(ATTRIBUTE_BEAN_CATEGORY, category);
        }
        if (sortKey != null) {
            beanDescriptor.setValue(ATTRIBUTE_SORT_KEY, sortKey);
        }
        beanDescriptor.setValue(ATTRIBUTE_MULTIPLE_INSTANCES_SUPPORTED, multipleInstancesSupported);
        beanDescriptor.setValue(ATTRIBUTE_INSTALLED_FILES_REQUIRED, installedFilesRequired);
        registerRoles();
    }

    protected Install4JBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    private void registerRoles() {
        if (this instanceof BeanValidator) {
            beanDescriptor.setValue(ATTRIBUTE_BEAN_VALIDATOR, this);
        }
        if (this instanceof BeanInitializer) {
            beanDescriptor.setValue(ATTRIBUTE_BEAN_INITIALIZER, this);
        }
        if (this instanceof ActionValidator) {
            beanDescriptor.setValue(ATTRIBUTE_ACTION_VALIDATOR, this);
        }
        if (this instanceof ActionListInitializer) {
            beanDescriptor.setValue(ATTRIBUTE_ACTION_LIST_INITIALIZER, this);
        }
        if (this instanceof SequenceValidator) {
            beanDescriptor.setValue(ATTRIBUTE_SEQUENCE_VALIDATOR, this);
        }
    }

    public Class getBeanClass() {
        return beanClass;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors.toArray(new PropertyDescriptor[0]);
    }

    public void addPropertyDescriptor(PropertyDescriptor propertyDescriptor) {
        propertyDescriptors.add(propertyDescriptor);
    }

    /**
     * Returns the descriptor of the property with the given name, or null if none has been added.
     */
    public PropertyDescriptor findPropertyDescriptor(String propertyName) {
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if (propertyDescriptor.getName().equals(propertyName)) {
                return propertyDescriptor;
            }
        }
        return null;
    }

    /**
     * Reads the value of a property from a bean.
     */
    public Object getPropertyValue(PropertyDescriptor propertyDescriptor, Bean bean) {
        Method readMethod = propertyDescriptor.getReadMethod();
        try {
            return readMethod.invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException("Property " + propertyDescriptor.getName() + " of " + bean.getClass().getName() + " cannot be read", e);
        }
    }

    public Object getPropertyValue(String propertyName, Bean bean) {
        PropertyDescriptor propertyDescriptor = findPropertyDescriptor(propertyName);
        if (propertyDescriptor == null) {
            throw new IllegalArgumentException("No property " + propertyName + " in " + getClass().getName());
        }
        return getPropertyValue(propertyDescriptor, bean);
    }

    /**
     * A property is empty when its value is null, a blank string, a file with an empty path or an
     * empty array or collection.
     */
    public boolean isEmpty(String propertyName, Bean bean) {
        Object value = getPropertyValue(propertyName, bean);
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String)value).trim().isEmpty();
        } else if (value instanceof File) {
            return ((File)value).getPath().trim().isEmpty();
        } else if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        } else if (value instanceof Collection) {
            return ((Collection)value).isEmpty();
        }
        return false;
    }

    /**
     * Throws a validation exception that points at the property if it is empty.
     */
    public void checkNotEmpty(String propertyName, Bean bean) throws BeanValidationException {
        if (isEmpty(propertyName, bean)) {
            PropertyDescriptor propertyDescriptor = findPropertyDescriptor(propertyName);
            throw new BeanValidationException("The property \"" + propertyDescriptor.getDisplayName() + "\" must not be empty.", propertyName);
        }
    }

    /**
     * The icons that the IDE shows for the bean, 16x16 and 24x24 pixels.
     */
    public void setIcons(Icon icon16, Icon icon24) {
        beanDescriptor.setValue(ATTRIBUTE_ICON_16, icon16);
        beanDescriptor.setValue(ATTRIBUTE_ICON_24, icon24);
    }

    public void setCustomizerPlacement(CustomizerPlacement customizerPlacement) {
        beanDescriptor.setValue(ATTRIBUTE_CUSTOMIZER_PLACEMENT, customizerPlacement);
    }

    /**
     * The bean is only offered for projects that require at least this Java version.
     */
    public void setMinimumJavaVersion(String minimumJavaVersion) {
        beanDescriptor.setValue(ATTRIBUTE_MINIMUM_JAVA_VERSION, minimumJavaVersion);
    }

    /**
     * The condition expression that a newly added bean starts with.
     */
    public void setDefaultConditionExpression(String defaultConditionExpression) {
        beanDescriptor.setValue(ATTRIBUTE_DEFAULT_CONDITION_EXPRESSION, defaultConditionExpression);
    }

    public void setDefaultRollbackBarrier(boolean defaultRollbackBarrier) {
        beanDescriptor.setValue(ATTRIBUTE_DEFAULT_ROLLBACK_BARRIER, defaultRollbackBarrier);
    }

    public void setEnumerationMappers(EnumerationMapper[] enumerationMappers) {
        beanDescriptor.setValue(ATTRIBUTE_ENUMERATION_MAPPER, enumerationMappers);
    }

    public void setPropertyConverters(PropertyConverter[] propertyConverters) {
        beanDescriptor.setValue(ATTRIBUTE_PROPERTY_CONVERTERS, propertyConverters);
    }
}
