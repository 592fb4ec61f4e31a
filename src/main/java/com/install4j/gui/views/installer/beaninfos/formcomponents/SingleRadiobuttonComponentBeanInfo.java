/*
 * Describes a single radio button that, when selected, writes a fixed string to a variable, and
 * validates configured instances. Unlike the group component, the variable is typed String and its
 * content comes from the variableValue property, so several instances that share one variable name
 * act as one group. The constructor passes RadioCoupling.class as an extra argument to its base
 * class. It finishes with CouplingCustomizer.registerProperties(this). validateBean adds non-empty
 * checks for the label and the variable value after the inherited checks and the variable check.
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
import com.install4j.gui.views.installer.beaninfos.customizer.coupling.CouplingCustomizer;
import com.install4j.gui.views.installer.beaninfos.customizer.coupling.RadioCoupling;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

@InheritedBeanInfo
public class SingleRadiobuttonComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    private static final Class<SingleRadiobuttonComponent> componentClass = SingleRadiobuttonComponent.class;

    private static final String radioButtonLabelProperty = "radioButtonLabel";
    private static final String initiallySelectedProperty = "initiallySelected";
    /**
     * This name is public, unlike the other property names here. Its descriptor goes into the user
     * input category through FormComponentUtil rather than into "Radio button".
     */
    public static final String PROPERTY_VARIABLE_VALUE = "variableValue";
    private static final String selectionScriptProperty = "selectionScript";

    public SingleRadiobuttonComponentBeanInfo() {
        super("Single radio button", "A single radio button with an optional leading label. If selected, a specified string is saved to a variable. If you place multiple instances of this form component on a form screen and give them the same variable name, they will form a radio button group.", "Option selectors", null, componentClass, RadioCoupling.class);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the string defined in the \"Variable value\" property.", String.class);
        addPropertyDescriptor(categoryRadioButton(Install4JPropertyDescriptor.create(radioButtonLabelProperty, getBeanClass(), "Radio button label", "The text of the radio button.")));
        addPropertyDescriptor(categoryRadioButton(Install4JPropertyDescriptor.create(initiallySelectedProperty, getBeanClass(), "Initially selected", "If selected, the radio button will be initially selected.")));
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_VALUE, getBeanClass(), "Variable value", "The value that should be written to the variable if this radio button is selected.")));
        // The script receives only the form environment. There is no index parameter like the
        // group version has, because a single button has only one way to be selected.
        addPropertyDescriptor(categoryRadioButton(ScriptPropertyDescriptor.create(selectionScriptProperty, getBeanClass(), "Selection script", "The script that is executed when the radio button is selected by the user. The return type is <tt>void</tt>.", void.class, new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)})));
        // This call comes last, after every descriptor of this class has been added to this bean
        // info.
        CouplingCustomizer.registerProperties(this);
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    private Install4JPropertyDescriptor categoryRadioButton(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Radio button");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        FormComponentUtil.validateVariable(bean, this);
        // A selected button with no variable value would have no string to store, so both the
        // label and variableValue must be non-empty.
        checkNotEmpty(radioButtonLabelProperty, bean);
        checkNotEmpty(PROPERTY_VARIABLE_VALUE, bean);
    }
}
