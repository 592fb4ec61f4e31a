/*
 * Describes the installer welcome screen with the "Banner" default style. Its form content is
 * built in a fixed order: a label bound to "welcomeMessage", a console OK/Cancel prompt, an update
 * alert component, and a "click next" note. The remaining style component configs are appended
 * after these. The update alert is obtained from the style configs before update alert entries are
 * removed from that list, which keeps the alert in its fixed position.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.beans.formcomponents.UpdateAlertComponent;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class WelcomeScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<WelcomeScreen> screenClass = WelcomeScreen.class;

    public WelcomeScreenBeanInfo() {
        super("Welcome", "A screen that welcomes the user to the installation of your application. This screen should be placed at the beginning of the installation",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
        setDefaultStyleName("Banner");
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        List<BeanConfig> formComponentConfigs = new ArrayList<BeanConfig>();
        // The flags here are true, false, whereas the uninstall welcome screen passes true, true
        // for the same variable.
        formComponentConfigs.add(FormComponentUtil2.createFormVariableLabelComponent("welcomeMessage", true, false, projectConfig));
        formComponentConfigs.add(createConsoleWelcomeComponent(projectConfig));
        formComponentConfigs.add(createUpdateAlertComponent(projectConfig, styleComponentConfigs));
        formComponentConfigs.add(createWelcomeNoteComponent(projectConfig));
        // This must run after createUpdateAlertComponent has searched styleComponentConfigs.
        // Removing update alert entries earlier would leave nothing for that search to find.
        // Skipping the removal would let the appended style configs bring in an update alert a
        // second time.
        FormComponentUtil2.removeFormComponents(styleComponentConfigs, UpdateAlertComponent.class);
        // A null style list is passed to the removal helper above but is only appended when
        // present.
        if (styleComponentConfigs != null) {
            formComponentConfigs.addAll(styleComponentConfigs);
        }
        return formComponentConfigs;
    }

    /**
     * Wraps a console-only handler in a FormComponentItem; the script text is stored verbatim in a
     * ScriptProperty.
     */
    private BeanConfig createConsoleWelcomeComponent(ProjectConfig projectConfig) {
        ConsoleHandlerFormComponent component = new ConsoleHandlerFormComponent();
        // The script formats the "ConsoleWelcomeLabel" message with the application name and
        // returns console.askOkCancel with true as its second argument.
        component.setConsoleScript(new ScriptProperty("String message = context.getMessage(\"ConsoleWelcomeLabel\", context.getApplicationName());\n" +
                "return console.askOkCancel(message, true);\n"));
        return new FormComponentItem(projectConfig, component);
    }

    /**
     * The component comes from findOrCreateFormComponent, so an update alert already present in
     * the style configs can be reused. The item's properties are then forced: enabled, inclusion
     * mode INCLUDE, title override "Update Alert", and a property name list holding only
     * "updateCheck".
     */
    private BeanConfig createUpdateAlertComponent(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        UpdateAlertComponent component = FormComponentUtil2.findOrCreateFormComponent(styleComponentConfigs, UpdateAlertComponent.class);
        FormComponentItem config = new FormComponentItem(projectConfig, component);
        ComponentProperties componentProperties = config.getProperties();
        componentProperties.setEnabled(true);
        componentProperties.setInclusionMode(InclusionMode.INCLUDE);
        componentProperties.setOverrideTitle("Update Alert");
        componentProperties.setPropertyNames(Collections.singletonList("updateCheck"));
        return config;
    }

    /**
     * The label text is the ClickNext message reference, and setTopInset applies an inset of 20
     * above it and returns the item that is used.
     */
    private BeanConfig createWelcomeNoteComponent(ProjectConfig projectConfig) {
        MultilineLabelComponent component = new MultilineLabelComponent();
        component.setLabelText("${i18n:ClickNext}");
        FormComponentItem welcomeNote = new FormComponentItem(projectConfig, component);
        return FormComponentUtil2.setTopInset(welcomeNote, 20);
    }
}
