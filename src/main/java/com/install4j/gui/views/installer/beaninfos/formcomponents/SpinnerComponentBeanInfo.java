/*
 * Abstract base for spinner form components. The constructor registers a value-change script in
 * the user input category. It then adds a variable descriptor whose type comes from the subclass
 * through getVariableValueClass. validateBean runs the inherited checks and then the variable
 * check.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.SpinnerComponent;

public abstract class SpinnerComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String valueChangedScriptProperty = "valueChangedScript";

    protected SpinnerComponentBeanInfo(String title, @Localized String description, String category, Integer width, Class<? extends SpinnerComponent> componentClass) {
        super(title, description, category, width, componentClass);
        // The value parameter is typed Object, so one script signature fits whatever value class a
        // subclass stores.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(valueChangedScriptProperty, getBeanClass(), "Value change script", "A script that is executed when the value is changed by the user. This script is only required for advanced customizations of the form screen. The return type is <tt>void</tt>.", void.class, new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("value", Object.class)})));
        // getVariableValueClass is called from this constructor, before the subclass constructor
        // body runs. An override must return a fixed class and must not read subclass fields,
        // which are still unset at this point.
        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
    }

    protected abstract Class getVariableValueClass();

    /**
     * This class does not call it itself; subclasses use it to put their properties in the
     * "Spinner" category.
     */
    protected Install4JPropertyDescriptor categorySpinner(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Spinner");
        return descriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }
}
