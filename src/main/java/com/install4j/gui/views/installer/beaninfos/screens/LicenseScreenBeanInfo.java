/*
 * Describes the license agreement screen and builds its default form. The form has an i18n label
 * from the key .LicenseLabel3, followed by a license component. The component fills vertically,
 * and an explicit name list selects its editable properties.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.actions.InclusionMode;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.LicenseComponent;
import com.install4j.runtime.beans.screens.LicenseScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class LicenseScreenBeanInfo extends SystemFormScreenBeanInfo {

    // see ScreenSorter
    private static final Class<LicenseScreen> screenClass = LicenseScreen.class;

    public LicenseScreenBeanInfo() {
        // Unique is passed as true, unlike the installation location, installation, type and
        // program group screens; the screen is not preselected, and its sort key comes from
        // ScreenSorter.
        super("Display license agreement", "A screen that displays a license agreement to the user, either plain text or HTML. The license agreement must be accepted before the installation continues.", ScreenCategories.STANDARD, true, false, ScreenSorter.getSortKey(screenClass), screenClass);
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> actionConfigs) {
        final List<BeanConfig> result = new ArrayList<BeanConfig>();
        // The label comes first in the list; the two false flags are passed unchanged to
        // createI8nLabelComponent.
        result.add(FormComponentUtil2.createI8nLabelComponent(".LicenseLabel3", false, false, projectConfig));
        result.add(createLicenseComponentConfig(projectConfig, actionConfigs));
        return result;
    }

    private BeanConfig createLicenseComponentConfig(ProjectConfig projectConfig, List<BeanConfig> executingActionConfigs) {
        // Obtained through findOrCreateFormComponent over the executing action configs, then set
        // to fill vertically.
        final LicenseComponent licenseComponent = FormComponentUtil2.findOrCreateFormComponent(executingActionConfigs, LicenseComponent.class);
        licenseComponent.setFillVertical(true);
        final FormComponentItem licenseComponentItem = new FormComponentItem(projectConfig, licenseComponent);
        ComponentProperties componentProperties = licenseComponentItem.getProperties();
        componentProperties.setEnabled(true);
        // INCLUDE with the name list below selects which license component properties the item
        // carries, from the text source to whether the accept choice starts selected and whether
        // reading all text is required.
        componentProperties.setInclusionMode(InclusionMode.INCLUDE);
        componentProperties.setOverrideTitle("License Agreement");
        componentProperties.setPropertyNames(Arrays.asList(
                "textSource",
                "displayedText",
                "displayedTextFile",
                "variableName",
                "acceptInitiallySelected",
                "readAllRequired"
        ));
        return licenseComponentItem;
    }

}
