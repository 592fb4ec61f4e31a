/*
 * Describes the "Nested style" form component, which has one property selecting the style to
 * embed. The editor supplies the owning bean config through setBeanConfig, and validateBean uses
 * it to reach the project's styles section. Validation first requires a non-empty style id, then
 * rejects an id whose style can no longer be found by qualified id.
 */
package com.install4j.gui.views.installer.beaninfos.styles;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanConfigAware;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.formcomponents.SystemFormComponentBeanInfo;
import com.install4j.runtime.beans.styles.NestedStyleComponent;

import javax.swing.Icon;

@InheritedBeanInfo
public class NestedStyleComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator, BeanConfigAware {
    private static final Icon smallIcon = InstallerGui.loadIcon("nested_style_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("nested_style_24.png");

    /**
     * Public so the same name serves the descriptor and the error that marks this property as
     * invalid.
     */
    public static final String PROPERTY_STYLE_ID = "styleId";

    public static final String DISPLAY_NAME = "Nested style";
    private BeanConfig beanConfig;

    public NestedStyleComponentBeanInfo() {
        super(DISPLAY_NAME, "Insert another style that is defined in this project. Both top-level styles as well as non-top-level styles can be nested.",
                null, null, NestedStyleComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STYLE_ID, getBeanClass(), "Style", "The style that should be nested.", "style"));
        setIcons(smallIcon, largeIcon);
    }

    @Override
    public void setBeanConfig(BeanConfig beanConfig) {
        this.beanConfig = beanConfig;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Checking emptiness first means an unset id produces the empty-value error rather than a
        // failed lookup.
        checkNotEmpty(PROPERTY_STYLE_ID, bean);
        String styleId = ((NestedStyleComponent) bean).getStyleId();
        // The root of the bean config is cast to ProjectConfig; any other root type would throw
        // ClassCastException.
        ProjectConfig projectConfig = (ProjectConfig) beanConfig.getRoot();
        if (projectConfig.getStylesSection().findStyleByQualifiedId(styleId) == null) {
            throw new BeanValidationException("The selected style does not exist anymore", PROPERTY_STYLE_ID);
        }
    }
}
