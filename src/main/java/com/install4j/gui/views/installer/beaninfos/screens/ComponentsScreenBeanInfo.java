/*
 * Registers the installation components screen. Its default form is a localized label followed by
 * a component selector; the selector is reused from the previous form when one exists. All other
 * old components are appended after them. The selector exposes only its selection-changed script
 * as an editable property.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ComponentSelectorComponent;
import com.install4j.runtime.beans.screens.ComponentsScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class ComponentsScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<ComponentsScreen> screenClass = ComponentsScreen.class;

    public ComponentsScreenBeanInfo() {
        // Uses the superclass constructor that takes an extra trailing argument, passed here as
        // null.
        super("Installation components", "A screen that displays all installation components and asks the user which components should be installed. This screen will not be shown if no installation components are defined.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
    }


    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Localized label looked up by the key ".SelectComponentsLabel2", created with flags true
        // and false.
        result.add(FormComponentUtil2.createI8nLabelComponent(".SelectComponentsLabel2", true, false, config));
        // Must run before removeFormComponents: findOrCreateFormComponent has to see an existing
        // selector in the old list, or a fresh one would replace the configured one.
        result.add(createComponentSelectorConfig(config, oldFormComponents));
        // Strips every ComponentSelectorComponent from the old list so the reused selector does
        // not appear twice once the rest is appended.
        FormComponentUtil2.removeFormComponents(oldFormComponents, ComponentSelectorComponent.class);
        if (oldFormComponents != null) {
            result.addAll(oldFormComponents);
        }
        return result;
    }

    /**
     * Reuses an existing selector, or creates one, and lets it take vertical space. It then wraps
     * the selector in a FormComponentItem whose properties are exported in INCLUDE mode under
     * "Installation Components", with "selectionChangedScript" as the only listed property.
     */
    private BeanConfig createComponentSelectorConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        ComponentSelectorComponent componentSelectorComponent = FormComponentUtil2.findOrCreateFormComponent(oldFormComponents, ComponentSelectorComponent.class);
        componentSelectorComponent.setFillVertical(true);
        FormComponentItem formComponentItem = new FormComponentItem(config, componentSelectorComponent);
        ComponentProperties formComponentItemProps = formComponentItem.getProperties();
        formComponentItemProps.setExported(true);
        formComponentItemProps.setInclusionMode(InclusionMode.INCLUDE);
        formComponentItemProps.setCategoryName("Installation Components");
        formComponentItemProps.setPropertyNames(Collections.singletonList("selectionChangedScript"));
        return formComponentItem;
    }
}
