/*
 * Template for a directory selection screen. The form always consists of exactly two entries: a
 * header label with extra space below it, then a directory chooser. Both are derived from the old
 * components when possible, and no other old components are carried over.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DirectoryChooserComponent;
import com.install4j.runtime.beans.screens.CustomizableDirectoryScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class CustomizableDirectoryScreenBeanInfo extends FormTemplateBeanInfo {

    public CustomizableDirectoryScreenBeanInfo() {
        // Uses the short superclass constructor that takes only a name, a description and the
        // screen class.
        super("Directory selection", "A form that asks the user to select a directory. All displayed messages are configurable.", CustomizableDirectoryScreen.class);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Unlike the standard screens, the remaining old components are not appended, so anything
        // other than the reused header and chooser is discarded on rebuild.
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(createHeaderLabelConfig(config, oldFormComponents));
        result.add(createDirectoryChooserConfig(config, oldFormComponents));
        return result;
    }

    private FormComponentItem createHeaderLabelConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        FormComponentItem exportedHeaderLabel = FormComponentUtil2.createExportedHeaderLabelComponent(config, oldFormComponents);
        // Sets a bottom inset of 25 on the header, spacing it from the chooser beneath.
        FormComponentUtil2.setBottomInset(exportedHeaderLabel, 25);
        return exportedHeaderLabel;
    }

    private BeanConfig createDirectoryChooserConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Reuses an old chooser if one exists. Next-on-Enter is switched on so that pressing Enter
        // in it advances the wizard.
        DirectoryChooserComponent directoryChooserComponent = FormComponentUtil2.findOrCreateFormComponent(oldFormComponents, DirectoryChooserComponent.class);
        directoryChooserComponent.setNextOnEnter(true);
        FormComponentItem formComponentItem = new FormComponentItem(config, directoryChooserComponent);
        ComponentProperties directoryComp = formComponentItem.getProperties();
        directoryComp.setExported(true);
        directoryComp.setInclusionMode(InclusionMode.INCLUDE);
        directoryComp.setCategoryName("Directory");
        // These listed chooser properties are the ones exported in INCLUDE mode under the
        // "Directory" category; the list is passed in the order given.
        directoryComp.setPropertyNames(Arrays.asList(
                "directoryDescription",
                "initialFile",
                "standardDirectoryName",
                "variableName",
                "allowSpacesOnUnix",
                "manualEntryAllowed",
                "validationScript",
                "standardValidation",
                "allowSpacesOnUnix",
                "onlyWritable"));
        return formComponentItem;
    }
}
