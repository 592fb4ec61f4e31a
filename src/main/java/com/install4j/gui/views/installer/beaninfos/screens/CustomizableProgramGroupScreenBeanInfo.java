/*
 * Template for choosing a Windows program group. New screens of this type get the condition
 * "Util.isWindows()" by default. The form is a header label plus a program group component, and
 * the group component fills vertical space and exposes four of its properties. The remaining old
 * components are not carried over.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgramGroupComponent;
import com.install4j.runtime.beans.screens.CustomizableProgramGroupScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class CustomizableProgramGroupScreenBeanInfo extends FormTemplateBeanInfo {

    public CustomizableProgramGroupScreenBeanInfo() {
        super("Program group selection", "A screen that allows the user to select a program group on Microsoft Windows. All displayed messages are configurable.", CustomizableProgramGroupScreen.class);
        // Sets the default condition expression that new screens of this type start with.
        setDefaultConditionExpression("Util.isWindows()");
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Header first, then the program group; only components these helpers reuse survive a
        // rebuild.
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(FormComponentUtil2.createExportedHeaderLabelComponent(config, oldFormComponents));
        result.add(createProgramGroupConfig(config, oldFormComponents));
        return result;
    }

    private BeanConfig createProgramGroupConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Reuses an old program group component if present, otherwise creates one, and lets it
        // grow vertically.
        ProgramGroupComponent component = FormComponentUtil2.findOrCreateFormComponent(oldFormComponents, ProgramGroupComponent.class);
        component.setFillVertical(true);
        FormComponentItem formComponentItem = new FormComponentItem(config, component);
        ComponentProperties properties = formComponentItem.getProperties();
        properties.setExported(true);
        properties.setInclusionMode(InclusionMode.INCLUDE);
        properties.setCategoryName("Program Group");
        // Exports exactly these four properties in INCLUDE mode under the "Program Group"
        // category.
        properties.setPropertyNames(Arrays.asList(
                "variableName",
                "initialProgramGroup", "allUsers", "showWarningIfExists"));
        return formComponentItem;
    }

    /**
     * Reports vertical filling as true, matching the vertically growing program group component.
     */
    @Override
    protected boolean isFillVertical() {
        return true;
    }
}
