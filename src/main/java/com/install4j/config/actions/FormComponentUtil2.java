package com.install4j.config.actions;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.ProjectConfig;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.Insets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the form components of a screen. A screen bean info that implements it is registered
 * under the formComponentsInitializer attribute of its bean descriptor, and the screen asks it for
 * its form components whenever its bean class is set.
 */
public interface FormComponentUtil2 {

    /**
     * The templates are the form components that the screen had before, or null. Components that
     * are taken over from them keep their settings.
     */
    List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> templates);

    /**
     * The bean of the first form component of exactly the given class in the configs, groups
     * included, or else a new instance of the class. The configs may be null.
     */
    static <T extends FormComponent> T findOrCreateFormComponent(List<BeanConfig> configs, Class<T> formComponentClass) {
        T formComponent = findFormComponent(configs, formComponentClass);
        if (formComponent != null) {
            return formComponent;
        }
        try {
            return formComponentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot instantiate " + formComponentClass.getName(), e);
        }
    }

    private static <T extends FormComponent> T findFormComponent(List<BeanConfig> configs, Class<T> formComponentClass) {
        if (configs == null) {
            return null;
        }
        for (BeanConfig config : configs) {
            if (config instanceof FormComponentItem) {
                FormComponent formComponent = ((FormComponentItem) config).getFormComponent();
                if (formComponent != null && formComponent.getClass() == formComponentClass) {
                    return formComponentClass.cast(formComponent);
                }
            } else if (config instanceof BeanContainer) {
                T formComponent = findFormComponent(((BeanContainer<?>) config).getBeanConfigs(), formComponentClass);
                if (formComponent != null) {
                    return formComponent;
                }
            }
        }
        return null;
    }

    /**
     * Removes the top-level form components of exactly the given class. The configs may be null.
     */
    static void removeFormComponents(List<BeanConfig> configs, Class<? extends FormComponent> formComponentClass) {
        if (configs == null) {
            return;
        }
        for (Iterator<BeanConfig> iterator = configs.iterator(); iterator.hasNext(); ) {
            BeanConfig config = iterator.next();
            if (config instanceof FormComponentItem && config.getBeanClassName().equals(formComponentClass.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * A header label whose text is exported to the screen's properties. The label of the templates
     * is taken over, so its text is kept.
     */
    static FormComponentItem createExportedHeaderLabelComponent(ProjectConfig projectConfig, List<BeanConfig> templates) {
        MultilineLabelComponent headerLabel = findOrCreateFormComponent(templates, MultilineLabelComponent.class);
        return export(new FormComponentItem(projectConfig, headerLabel), "Header", "labelText");
    }

    /**
     * A text display that fills the remaining height and whose text source and text are exported
     * to the screen's properties. The display of the templates is taken over, so its text is kept.
     */
    static FormComponentItem createExportedHtmlDisplayComponent(ProjectConfig projectConfig, List<BeanConfig> templates) {
        HtmlDisplayFormComponent htmlDisplay = findOrCreateFormComponent(templates, HtmlDisplayFormComponent.class);
        htmlDisplay.setFillVertical(true);
        return export(new FormComponentItem(projectConfig, htmlDisplay), "Displayed Text", "textSource", "displayedText", "displayedTextFile");
    }

    /**
     * A wrapping label that shows the localized message with the given key. A separated label
     * keeps a gap of 25 pixels to the component below it; an exported label shows its text in
     * the properties of the enclosing screen.
     */
    static FormComponentItem createI8nLabelComponent(String messageKey, boolean separated, boolean exported, ProjectConfig projectConfig) {
        return createLabelComponent(InstallerVariables.VARIABLE_START + "i18n:" + Messages.keyWithoutLeadingDot(messageKey) + "}", separated, exported, projectConfig);
    }

    /**
     * A wrapping label that shows the value of the form variable with the given name. The flags
     * work as for {@link #createI8nLabelComponent}.
     */
    static FormComponentItem createFormVariableLabelComponent(String variableName, boolean separated, boolean exported, ProjectConfig projectConfig) {
        return createLabelComponent(InstallerVariables.VARIABLE_START + "form:" + variableName + "}", separated, exported, projectConfig);
    }

    private static FormComponentItem createLabelComponent(String labelText, boolean separated, boolean exported, ProjectConfig projectConfig) {
        MultilineLabelComponent label = new MultilineLabelComponent();
        label.setLabelText(labelText);
        FormComponentItem item = new FormComponentItem(projectConfig, label);
        if (exported) {
            export(item, "Message", "labelText");
        }
        return separated ? setBottomInset(item, 25) : item;
    }

    /**
     * Shows the named properties of the component in the properties of the enclosing screen, under
     * the given category.
     */
    private static FormComponentItem export(FormComponentItem item, String categoryName, String... propertyNames) {
        ComponentProperties properties = item.getProperties();
        properties.setExported(true);
        properties.setInclusionMode(InclusionMode.INCLUDE);
        properties.setCategoryName(categoryName);
        properties.setPropertyNames(Arrays.asList(propertyNames));
        return item;
    }

    /**
     * In console mode, waits until the user presses Enter before the installer goes on.
     */
    static FormComponentItem createWaitForEnterConsoleHandlerComponent(ProjectConfig projectConfig) {
        ConsoleHandlerFormComponent component = new ConsoleHandlerFormComponent();
        component.setConsoleScript(new ScriptProperty("console.waitForEnter();\nreturn true;\n"));
        return new FormComponentItem(projectConfig, component);
    }

    static FormComponentItem setTopInset(FormComponentItem item, int top) {
        Insets insets = (Insets) item.getInsets().clone();
        insets.top = top;
        item.setInsets(insets);
        return item;
    }

    static FormComponentItem setBottomInset(FormComponentItem item, int bottom) {
        Insets insets = (Insets) item.getInsets().clone();
        insets.bottom = bottom;
        item.setInsets(insets);
        return item;
    }
}
