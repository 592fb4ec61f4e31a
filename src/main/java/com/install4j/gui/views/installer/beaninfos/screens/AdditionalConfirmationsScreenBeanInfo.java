/*
 * Registers the "Additional confirmations" standard screen and builds its default form: a label
 * bound to the confirmationMessage property comes first, followed by any components carried over
 * from the previous form.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class AdditionalConfirmationsScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<AdditionalConfirmationsScreen> screenClass = AdditionalConfirmationsScreen.class;

    public AdditionalConfirmationsScreenBeanInfo() {
        // Listed in "Standard screens" with both flags false and a sort key that ScreenSorter
        // looks up for this screen class.
        super("Additional confirmations", "A screen that displays a list of confirmations as check boxes whose results can be used in condition expressions for actions. While other types of form components can be added to this screen, only check boxes and other simple elements are consistent with the displayed text. For arbitrary forms, use the \"Configurable form\" screen instead.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Builds a new list on each call with the label always at index 0. Old components keep
        // their order after it, and a null old list yields just the label.
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(FormComponentUtil2.createFormVariableLabelComponent("confirmationMessage", true, true, config));
        if (oldFormComponents != null) {
            result.addAll(oldFormComponents);
        }
        return result;
    }
}
