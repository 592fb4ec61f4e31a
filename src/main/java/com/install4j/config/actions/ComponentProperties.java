package com.install4j.config.actions;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import com.melmedor.config.ConfigComponent;
import org.jdom2.Element;

/**
 * Settings of a form component or form component group in a style or on a screen: whether screens
 * may override its properties and under which title, whether its properties are exported to the
 * enclosing screen and under which category, and which of its properties either applies to.
 */
public class ComponentProperties extends ConfigComponent {
    public static final String ELEMENT_NAME = "componentProperties";
    public static final InclusionMode defaultMode = InclusionMode.ALL;

    private static final String ENABLED_KEY = "enabled";
    private static final String OVERRIDE_TITLE_KEY = "overrideTitle";
    private static final String EXPORTED_KEY = "exported";
    private static final String CATEGORY_NAME_KEY = "categoryName";
    private static final String INCLUSION_MODE_KEY = "inclusionMode";
    private static final String PROPERTY_NAMES_ELEMENT = "propertyNames";

    private static final boolean DEFAULT_ENABLED = false;
    private static final String DEFAULT_OVERRIDE_TITLE = "";
    private static final boolean DEFAULT_EXPORTED = false;
    private static final String DEFAULT_CATEGORY_NAME = "";

    private final BeanConfig owner;

    private boolean enabled = DEFAULT_ENABLED;
    private String overrideTitle = DEFAULT_OVERRIDE_TITLE;
    private boolean exported = DEFAULT_EXPORTED;
    private String categoryName = DEFAULT_CATEGORY_NAME;
    private InclusionMode inclusionMode = defaultMode;
    private List<String> propertyNames = newPropertyList();

    public ComponentProperties(BeanConfig owner) {
        super(owner.getRoot());
        this.owner = owner;
    }

    /**
     * Whether screens that use the style may override the properties of this entry.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        fireBooleanChange(ENABLED_KEY, this.enabled, enabled);
        this.enabled = enabled;
    }

    /**
     * The title under which a screen shows the override; overrides are matched by this title.
     */
    public String getOverrideTitle() {
        return overrideTitle;
    }

    public void setOverrideTitle(String overrideTitle) {
        fireStringChange(OVERRIDE_TITLE_KEY, this.overrideTitle, overrideTitle);
        this.overrideTitle = overrideTitle;
    }

    /**
     * Whether the selected properties are shown in the properties of the enclosing screen.
     */
    public boolean isExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        fireBooleanChange(EXPORTED_KEY, this.exported, exported);
        this.exported = exported;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        fireStringChange(CATEGORY_NAME_KEY, this.categoryName, categoryName);
        this.categoryName = categoryName;
    }

    public InclusionMode getInclusionMode() {
        return inclusionMode;
    }

    public void setInclusionMode(InclusionMode inclusionMode) {
        fireChange(INCLUSION_MODE_KEY, this.inclusionMode, inclusionMode);
        this.inclusionMode = inclusionMode;
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setPropertyNames(List<String> propertyNames) {
        fireChange(PROPERTY_NAMES_ELEMENT, this.propertyNames, propertyNames);
        this.propertyNames = propertyNames;
    }

    /**
     * The property list that a new entry starts with: no names.
     */
    public List<String> newPropertyList() {
        return new ArrayList<>();
    }

    /**
     * The names of the properties of the owner's bean that the inclusion mode selects, in the order
     * of the bean info. Only properties that can be read and written are taken. Empty while the bean
     * cannot be instantiated.
     */
    public List<String> getOverriddenNames() {
        List<String> result = new ArrayList<>();
        BeanInfo beanInfo = owner.getBeanInfo();
        if (beanInfo != null) {
            for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
                if (descriptor.getReadMethod() != null && descriptor.getWriteMethod() != null
                        && inclusionMode.matches(descriptor.getName(), propertyNames)) {
                    result.add(descriptor.getName());
                }
            }
        }
        return result;
    }

    /**
     * Hands the values of the selected properties of the override's bean to the replacer.
     */
    public void applyReplacements(BeanConfig.StringReplacer replacer, StyleOverrideConfig override) {
        BeanConfig overrideConfig = override.getOverride();
        for (PropertyDescriptor descriptor : overrideConfig.getBeanInfo().getPropertyDescriptors()) {
            if (inclusionMode.matches(descriptor.getName(), propertyNames)) {
                String value = overrideConfig.getPropertyValueString(descriptor);
                if (value != null) {
                    replacer.replace(descriptor.getName(), descriptor.getDisplayName(), value);
                }
            }
        }
    }

    /**
     * Values equal to their defaults are left out, and an entry with only defaults writes no element.
     */
    @Override
    public void writeXml(Element element) {
        Element propertiesElement = new Element(ELEMENT_NAME);
        writeBooleanIfChanged(propertiesElement, ENABLED_KEY, enabled, DEFAULT_ENABLED);
        writeStringIfChanged(propertiesElement, OVERRIDE_TITLE_KEY, overrideTitle, DEFAULT_OVERRIDE_TITLE);
        writeBooleanIfChanged(propertiesElement, EXPORTED_KEY, exported, DEFAULT_EXPORTED);
        writeStringIfChanged(propertiesElement, CATEGORY_NAME_KEY, categoryName, DEFAULT_CATEGORY_NAME);
        writeEnumIfChanged(propertiesElement, INCLUSION_MODE_KEY, inclusionMode, defaultMode);
        writeListIfChanged(propertiesElement, PROPERTY_NAMES_ELEMENT, propertyNames, newPropertyList());
        addIfNotEmpty(propertiesElement, element);
    }

    /**
     * Without a componentProperties child all settings return to their defaults.
     */
    @Override
    public void readXml(Element element) {
        Element propertiesElement = element.getChild(ELEMENT_NAME);
        if (propertiesElement == null) {
            propertiesElement = new Element(ELEMENT_NAME);
        }
        enabled = readBoolean(propertiesElement, ENABLED_KEY, DEFAULT_ENABLED);
        overrideTitle = readString(propertiesElement, OVERRIDE_TITLE_KEY, DEFAULT_OVERRIDE_TITLE);
        exported = readBoolean(propertiesElement, EXPORTED_KEY, DEFAULT_EXPORTED);
        categoryName = readString(propertiesElement, CATEGORY_NAME_KEY, DEFAULT_CATEGORY_NAME);
        inclusionMode = readEnum(propertiesElement, INCLUSION_MODE_KEY, defaultMode);
        propertyNames = newPropertyList();
        readList(propertiesElement, PROPERTY_NAMES_ELEMENT, propertyNames);
    }
}
