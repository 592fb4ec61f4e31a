/*
 * Describes the standard installation location screen and builds its default form. The constructor
 * sets a sort key from ScreenSorter. It also sets a condition that skips the screen once the
 * installer variable sys.confirmedUpdateInstallation is true. createFormComponentConfigs assembles
 * the form from two helpers in a fixed order: a header label first, then a directory chooser whose
 * editable properties are limited to an explicit name list.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.actions.InclusionMode;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.InstallationDirectoryChooserComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class InstallationDirectoryScreenBeanInfo extends SystemFormScreenBeanInfo {

    // see ScreenSorter
    private static final Class<InstallationDirectoryScreen> screenClass = InstallationDirectoryScreen.class;

    /**
     * Not unique and not selected by default. The sort key is null if the class is missing from
     * screens.mf, otherwise 100 times its one-based position there; for example, the third entry
     * gives 300.
     */
    public InstallationDirectoryScreenBeanInfo() {
        super("Installation location", "The screen that asks the user where to install the application. This determines the principal installation directory.",
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(final ProjectConfig projectConfig, final List<BeanConfig> executingActionConfigs) {
        final List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(createHeaderLabelComponent(projectConfig));
        result.add(createDirectoryChooserConfig(projectConfig, executingActionConfigs));
        return result;
    }

    @NotNull
    public FormComponentItem createHeaderLabelComponent(final ProjectConfig projectConfig) {
        final MultilineLabelComponent headerLabel = new MultilineLabelComponent();
        // The text is an i18n reference that takes the compiler variable sys.fullName as its
        // argument; the wrapping item then gets a bottom inset of 25.
        headerLabel.setLabelText("${i18n:SelectDirLabel(${compiler:sys.fullName})}");
        FormComponentItem headerLabelItem = FormComponentUtil2.setBottomInset(new FormComponentItem(projectConfig, headerLabel), 25);
        return headerLabelItem;
    }

    @NotNull
    private FormComponentItem createDirectoryChooserConfig(final ProjectConfig projectConfig, final List<BeanConfig> executingActionConfigs) {
        // The chooser comes from findOrCreateFormComponent over the executing action configs and
        // is then set to request focus.
        final InstallationDirectoryChooserComponent directoryChooser = FormComponentUtil2.findOrCreateFormComponent(executingActionConfigs, InstallationDirectoryChooserComponent.class);
        directoryChooser.setRequestFocus(true);
        final FormComponentItem directoryChooserItem = new FormComponentItem(projectConfig, directoryChooser);
        ComponentProperties componentProperties = directoryChooserItem.getProperties();
        componentProperties.setEnabled(true);
        componentProperties.setOverrideTitle("Installation Directory Chooser");
        // The INCLUDE mode together with the name list below selects which chooser properties the
        // item carries; each entry names a property of InstallationDirectoryChooserComponent, such
        // as the free-space check or the validation script.
        componentProperties.setInclusionMode(InclusionMode.INCLUDE);
        componentProperties.setPropertyNames(Arrays.asList(
                "suggestAppDir",
                "validateApplicationId",
                "existingDirWarning",
                "checkWritable",
                "manualEntryAllowed",
                "checkFreeSpace",
                "showRequiredDiskSpace",
                "showFreeDiskSpace",
                "allowSpacesOnUnix",
                "validationScript",
                "standardValidation"
        ));
        return directoryChooserItem;
    }

}
