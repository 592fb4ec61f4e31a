/*
 * Registers the "Display information" standard screen. It builds a fixed form of a localized
 * label, an HTML display derived from the old components and a console handler that waits for
 * Enter.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.DefaultInfoScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class DefaultInfoScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<DefaultInfoScreen> screenClass = DefaultInfoScreen.class;

    public DefaultInfoScreenBeanInfo() {
        // The first flag is true here, while the other standard screens in these files pass false.
        super("Display information", "A screen that displays text to the user, either plain text or HTML. In contrast to the \"Display text\" form template, all messages on this screen are pre-defined and localized.", "Standard screens", true, false, ScreenSorter.getSortKey(screenClass), screenClass);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Label text comes from the localized key ".InfoBeforeClickLabel"; unlike the "Display
        // text" template, this label is not an editable header.
        result.add(FormComponentUtil2.createI8nLabelComponent(".InfoBeforeClickLabel", true, false, config));
        result.add(FormComponentUtil2.createExportedHtmlDisplayComponent(config, oldFormComponents));
        result.add(FormComponentUtil2.createWaitForEnterConsoleHandlerComponent(config));
        return result;
    }
}
