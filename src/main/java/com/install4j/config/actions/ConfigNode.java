package com.install4j.config.actions;

import com.install4j.api.beans.VisualContainerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.melmedor.config.VersionedConfig;
import org.jdom2.Element;

/**
 * A config that holds form components, such as a screen or a style. The form components are kept
 * under a single formComponents element.
 */
public interface ConfigNode extends IdentifiedItem {
    String FORM_COMPONENTS_ELEMENT = "formComponents";

    /**
     * Creates the form component, form component group or link for the element and reads it.
     * Returns null for any other element name.
     */
    static BeanConfig readFormComponentBean(Element element, VersionedConfig root) {
        BeanConfig config;
        switch (element.getName()) {
            case FormComponentItem.FORM_COMPONENT_ELEMENT:
                config = new FormComponentItem(root);
                break;
            case BeanContainer.GROUP_ELEMENT:
                config = new FormComponentGroupItem(root);
                break;
            case LinkConfig.LINK_TYPE:
                config = new LinkConfig(root);
                break;
            default:
                return null;
        }
        config.readXml(element);
        config.getBeanInfo();
        return config;
    }

    String getId();

    /**
     * The id of the style in which the form components are shown.
     */
    String getStyleId();

    List<BeanConfig> getFormComponentConfigs();

    void setFormComponentConfigs(List<BeanConfig> formComponentConfigs);

    VersionedConfig getRoot();

    VisualContainerBean getVisualContainerBean();

    /**
     * Replaces the form components with those of the formComponents child and returns that child.
     * Without such a child there are no form components and null is returned.
     */
    default Element readFormComponentConfigs(Element element) {
        List<BeanConfig> formComponentConfigs = new ArrayList<>();
        Element formComponentsElement = element.getChild(FORM_COMPONENTS_ELEMENT);
        if (formComponentsElement != null) {
            for (Element child : formComponentsElement.getChildren()) {
                BeanConfig config = readFormComponentBean(child, getRoot());
                if (config != null) {
                    formComponentConfigs.add(config);
                }
            }
        }
        setFormComponentConfigs(formComponentConfigs);
        return formComponentsElement;
    }

    /**
     * Without form components no formComponents element is written.
     */
    default void saveFormComponentConfigs(Element element) {
        Element formComponentsElement = new Element(FORM_COMPONENTS_ELEMENT);
        for (BeanConfig config : getFormComponentConfigs()) {
            config.writeXml(formComponentsElement);
        }
        BeanConfig.addIfNotEmpty(formComponentsElement, element);
    }

    default boolean makeAllPathsRelative(File projectFile, File newProjectFile) {
        boolean changed = false;
        for (BeanConfig config : getFormComponentConfigs()) {
            changed |= config.makeAllPathsRelative(projectFile, newProjectFile);
        }
        return changed;
    }

    default boolean releaseBeanInstance(boolean includeSystemLoaded) {
        boolean released = false;
        for (BeanConfig config : getFormComponentConfigs()) {
            released |= config.releaseBeanInstance(includeSystemLoaded);
        }
        return released;
    }

    default void setRoot(VersionedConfig root, boolean duplicate) {
        for (BeanConfig config : getFormComponentConfigs()) {
            config.setRoot(root, duplicate);
        }
    }

    /**
     * Form components refer to each other by id, so their references are pointed at the new ids
     * that they got when this node was copied.
     */
    @Override
    default void migrateIds(Map<String, String> idMap) {
        Map<String, String> formComponentIds = new HashMap<>(idMap);
        ConfigItemUtils.collectIds(formComponentIds, getFormComponentConfigs());
        ConfigItemUtils.applyReferences(formComponentIds, getFormComponentConfigs());
    }
}
