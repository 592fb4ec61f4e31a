/*
 * Registers the "Finish" standard screen. By default the installer quits after it and uses the
 * "Banner" style. Its form is a label bound to finishedMessage followed by any old components.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.FinishedScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class FinishedScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<FinishedScreen> screenClass = FinishedScreen.class;

    public FinishedScreenBeanInfo() {
        // Uses the constructor with the extra trailing argument, passed as null.
        super("Finish", "A screen that tells the user that the installation is finished. This screen should be placed at the end of the installation.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
        // Both defaults apply to newly created screens of this type: quitting after this screen
        // and the "Banner" style.
        setDefaultQuitAfterScreen(true);
        setDefaultStyleName("Banner");
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Label bound to finishedMessage with flags false and true; the confirmations screen
        // passes true and true for its message.
        result.add(FormComponentUtil2.createFormVariableLabelComponent("finishedMessage", false, true, config));
        // A null old list yields only the label, and otherwise old components follow it in their
        // original order.
        if (oldFormComponents != null) {
            result.addAll(oldFormComponents);
        }
        return result;
    }
}
