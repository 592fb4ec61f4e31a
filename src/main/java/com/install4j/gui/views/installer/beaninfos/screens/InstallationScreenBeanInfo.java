/*
 * Describes the standard installation screen, whose form holds a progress component. The
 * constructor adds a cancelEnabled property, install icons from FileIcons and a default rollback
 * barrier. createFormComponentConfigs returns a single-item list built by
 * createProgressComponentConfig.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.gui.views.installer.beaninfos.helpers.FileIcons;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class InstallationScreenBeanInfo extends SystemFormScreenBeanInfo {

    // see ScreenSorter
    private static final Class<InstallationScreen> screenClass = InstallationScreen.class;

    private static final String cancelEnabledPropertyName = "cancelEnabled";

    public InstallationScreenBeanInfo() {
        // Not unique and not preselected; the sort key comes from ScreenSorter and is null when
        // the class is not listed in screens.mf.
        super("Installation", "The screen that displays displays the installation progress. Where possible, installation actions should be added to this screen.", ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        // Registers the cancelEnabled property on the bean class with its editor label and help
        // text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(cancelEnabledPropertyName, getBeanClass(), "Cancel enabled", "If the cancel button should be enabled."));
        FileIcons.addInstallIcons(this);
        // New screens start with the rollback barrier flag set.
        setDefaultRollbackBarrier(true);
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> actionConfigs) {
        final List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(createProgressComponentConfig(projectConfig, actionConfigs));
        return result;
    }

    private BeanConfig createProgressComponentConfig(ProjectConfig projectConfig, List<BeanConfig> executingActionConfigs) {
        // The progress component comes from findOrCreateFormComponent over the executing action
        // configs; its initial status message is set to an i18n reference to WizardPreparing.
        ProgressComponent progressComponent = FormComponentUtil2.findOrCreateFormComponent(executingActionConfigs, ProgressComponent.class);
        progressComponent.setInitialStatusMessage("${i18n:WizardPreparing}");
        return new FormComponentItem(projectConfig, progressComponent);
    }

}
