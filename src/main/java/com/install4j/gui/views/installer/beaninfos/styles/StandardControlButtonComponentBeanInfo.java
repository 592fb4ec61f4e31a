/*
 * Describes the control button form component. It has a button-category "control button type"
 * property plus the shared button properties from FormComponentUtil, and validation delegates to
 * the matching FormComponentUtil check. New components are initialized as a NEXT button with the
 * ButtonNext message as text.
 */
package com.install4j.gui.views.installer.beaninfos.styles;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.ControlButtonType;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;
import com.install4j.gui.views.installer.beaninfos.formcomponents.SystemFormComponentBeanInfo;
import com.install4j.runtime.beans.styles.StandardControlButtonComponent;

import javax.swing.Icon;

@InheritedBeanInfo
public class StandardControlButtonComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanInitializer, BeanValidator {

    private static final Icon smallIcon = InstallerGui.loadIcon("control_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("control_24.png");

    private static final String controlButtonTypePropertyName = "controlButtonType";

    public StandardControlButtonComponentBeanInfo() {
        super("Control button", "A control button that handles the user actions with respect to the screen flow. " +
                "This includes activating the next screen, activating the previous screen and cancelling the wizard", null, null, StandardControlButtonComponent.class);
        addPropertyDescriptor(PropertyCategories.buttonCategory(Install4JPropertyDescriptor.create(controlButtonTypePropertyName, getBeanClass(),
                "Control button type", "Depending on the selected control button type, the appropriate action will be performed when the user activates the button.")));
        // The shared button properties are added by the same helper class that later validates
        // them in validateBean, keeping registration and checks together.
        FormComponentUtil.addCommonButtonProperties(this);

        setIcons(smallIcon, largeIcon);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateCommonButtonProperties(bean, this);
    }


    @Override
    public void initializeBean(Bean componentBean) {
        // The cast requires that this initializer is only given StandardControlButtonComponent
        // beans; any other bean type throws ClassCastException.
        final StandardControlButtonComponent component = (StandardControlButtonComponent) componentBean;
        component.setControlButtonType(ControlButtonType.NEXT);
        // The text matches the NEXT type set just above, so changing the default type needs a
        // matching change to this message key.
        component.setButtonText("${i18n:ButtonNext}");
    }
}
