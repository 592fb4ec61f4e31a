/*
 * Registers the file associations standard screen and links it to CreateFileAssociationAction. Its
 * default form is a localized label and a file associations component that grows vertically and
 * exposes its selection button settings. Other old components are not kept.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.formcomponents.FileAssociationsComponent;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class FileAssociationsScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<FileAssociationsScreen> screenClass = FileAssociationsScreen.class;

    public FileAssociationsScreenBeanInfo() {
        super("File associations", "A screen that displays a list of all subsequent file association actions and asks the user which associations should be made. This screen will not be shown if there are no corresponding file association actions after this screen.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        // Associates this screen with the file association action class, identified by its fully
        // qualified name; the second argument is null.
        setAssociatedAction(CreateFileAssociationAction.class.getName(), null);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Localized label under ".SelectAssociationsLabel", created with both flags false.
        result.add(FormComponentUtil2.createI8nLabelComponent(".SelectAssociationsLabel", false, false, config));
        result.add(createFileAssociationsConfig(config, oldFormComponents));
        return result;
    }

    private BeanConfig createFileAssociationsConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Reuses an old file associations component if present and lets it take the remaining
        // vertical space.
        FileAssociationsComponent component = FormComponentUtil2.findOrCreateFormComponent(oldFormComponents, FileAssociationsComponent.class);
        component.setFillVertical(true);
        FormComponentItem formComponentItem = new FormComponentItem(config, component);
        ComponentProperties properties = formComponentItem.getProperties();
        properties.setExported(true);
        properties.setInclusionMode(InclusionMode.INCLUDE);
        properties.setCategoryName("File Associations");
        // Exports only the selection button visibility and position in INCLUDE mode under "File
        // Associations".
        properties.setPropertyNames(Arrays.asList("showSelectionButtons", "selectionButtonPosition"));
        return formComponentItem;
    }
}
