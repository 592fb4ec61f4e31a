/*
 * Registers the editor metadata for the check box form component: a Boolean variable, the check
 * box text, the initial selection, and a selection script that receives the form environment and
 * the new selected state. Each of the three component-specific properties passes through
 * categorize, which puts it in the "Check box" category before it is added. Coupling properties
 * are registered last, through the customizer. Validation adds a variable check on top of the
 * inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.customizer.coupling.CheckboxCoupling;
import com.install4j.gui.views.installer.beaninfos.customizer.coupling.CouplingCustomizer;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

@InheritedBeanInfo
public class CheckboxComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    private static final Class<CheckboxComponent> componentClass = CheckboxComponent.class;
    /**
     * Each name is passed with getBeanClass() to create a descriptor, so it must name a property
     * of the check box component class.
     */
    private static final String checkboxTextProperty = "checkboxText";
    private static final String initiallySelectedProperty = "initiallySelected";
    private static final String selectionScriptProperty = "selectionScript";

    public CheckboxComponentBeanInfo() {
        // Unlike most components in this package, this one passes a coupling class to the
        // superclass constructor.
        super("Check box", "A check box with an optional leading label. The user selection " +
                "(<tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>) is saved to a variable.", "Option selectors", null, componentClass, CheckboxCoupling.class);

        // The variable descriptor declares Boolean as the value class, which matches the two
        // values named in its help text.
        FormComponentUtil.addVariableDescriptor(this, "The variable value will be one of <tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>, " +
                "depending on the user selection.", Boolean.class);

        addPropertyDescriptor(categorize(Install4JPropertyDescriptor.create(checkboxTextProperty, getBeanClass(), "Text",
                "The text of the check box. Can be empty.")));
        addPropertyDescriptor(categorize(Install4JPropertyDescriptor.create(initiallySelectedProperty, getBeanClass(), "Initially selected",
                "If set, the check box is initially selected")));
        // The selection script parameter uses the primitive Boolean.TYPE, so scripts receive a
        // boolean rather than a Boolean object.
        addPropertyDescriptor(categorize(ScriptPropertyDescriptor.create(selectionScriptProperty, getBeanClass(), "Selection script",
                "The script that is executed when the selection state of the check box " +
                        "is changed by the user. The return type is <tt>void</tt>.", void.class,
                new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("selected", Boolean.TYPE))));

        // Coupling properties are registered after all check box properties have been added.
        CouplingCustomizer.registerProperties(this);
    }

    /**
     * Sets the category on the given descriptor and returns the same instance, so the call can be
     * wrapped inline inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor categorize(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Check box");
        return descriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // After the inherited checks, the bound variable is validated through the shared helper.
        FormComponentUtil.validateVariable(bean, this);
    }
}
