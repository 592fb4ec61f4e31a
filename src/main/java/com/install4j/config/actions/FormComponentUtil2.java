package com.install4j.config.actions;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.ProjectConfig;

import java.awt.Insets;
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
