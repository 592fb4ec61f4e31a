/*
 * Template for a progress screen. Its form holds only a progress component, and its default
 * post-activation script hides the Next and Previous buttons and moves forward at once. Beans of
 * this type are initialised to be reachable only in the forward direction.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;
import com.install4j.runtime.beans.screens.FormScreen;
import com.install4j.runtime.beans.screens.VisibilityForNavigationDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class CustomizableProgressScreenBeanInfo extends FormTemplateBeanInfo {
    private static final Class<CustomizableProgressScreen> screenClass = CustomizableProgressScreen.class;

    public CustomizableProgressScreenBeanInfo() {
        super("Display progress", "A form that displays a progress bar with a status line capturing the progress information of associated actions. The default post-activation script executes any associated actions immediately when the screen is activated. All displayed messages are configurable.", screenClass);
        // The script is three statements joined with newlines; the leading empty string only
        // starts the concatenation. It hides NEXT, then PREVIOUS, then calls context.goForward(1,
        // true, true) right after activation.
        setDefaultPostActivationScript("" +
                "context.getWizardContext().setControlButtonVisible(ControlButtonType.NEXT, false);\n" +
                "context.getWizardContext().setControlButtonVisible(ControlButtonType.PREVIOUS, false);\n" +
                "context.goForward(1, true, true);");
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Only the progress component is placed on the form; there is no header label, and other
        // old components are not kept.
        result.add(createProgressConfig(config, oldFormComponents));
        return result;
    }

    private BeanConfig createProgressConfig(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Reuses an old progress component if one exists, so its settings survive a rebuild.
        ProgressComponent component = FormComponentUtil2.findOrCreateFormComponent(oldFormComponents, ProgressComponent.class);
        FormComponentItem formComponentItem = new FormComponentItem(config, component);
        ComponentProperties properties = formComponentItem.getProperties();
        properties.setExported(true);
        properties.setInclusionMode(InclusionMode.INCLUDE);
        properties.setCategoryName("Directory");
        // Exports the status visibility flag and the initial status message in INCLUDE mode, under
        // the category name given just above.
        properties.setPropertyNames(Arrays.asList(
                "statusVisible",
                "initialStatusMessage"));
        return formComponentItem;
    }

    /**
     * Calls super first and then sets NEXT_ONLY, so this value is the last one written during
     * initialisation; the navigation property's description says NEXT_ONLY screens are not added
     * to the screen history.
     */
    @Override
    public void initializeBean(Bean bean) {
        super.initializeBean(bean);
        ((FormScreen) bean).setVisibilityForNavigationDirection(VisibilityForNavigationDirection.NEXT_ONLY);
    }
}
