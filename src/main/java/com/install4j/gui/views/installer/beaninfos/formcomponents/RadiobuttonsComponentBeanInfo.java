/*
 * Describes the radio button group for the form editor and validates configured instances. The
 * constructor first adds a variable descriptor typed Integer, because the stored selection is an
 * index and not a label. It then adds four properties, and each passes through
 * categoryRadioButtons so that it lands in the "Radio buttons" category. validateBean runs the
 * inherited checks first, then the variable check from FormComponentUtil, and last the non-empty
 * check on the labels.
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
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.formcomponents.RadiobuttonsComponent;

@InheritedBeanInfo
public class RadiobuttonsComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    /**
     * A static field can be used inside the super(...) call in the constructor; an instance field
     * or getBeanClass() could not be used there.
     */
    private static final Class<RadiobuttonsComponent> componentClass = RadiobuttonsComponent.class;

    private static final String radioButtonLabelsProperty = "radioButtonLabels";
    private static final String initiallySelectedIndexProperty = "initiallySelectedIndex";
    private static final String axisTypeProperty = "axisType";
    private static final String selectionScriptProperty = "selectionScript";

    public RadiobuttonsComponentBeanInfo() {
        super("Radio button group", "A number of radio buttons in a common button group with an optional leading label. The user selection (the selected index as a <tt>java.lang.Integer</tt>) is saved to a variable.", "Option selectors", null, componentClass);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the index of the selected radio button.", Integer.class);
        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(radioButtonLabelsProperty, getBeanClass(), "Radio button labels", "The labels of all the radio buttons." + CommonProperties.listHelp("labels"), "label")));

        // The index counts from zero into the labels list: with the labels Yes, No and Maybe, an
        // index of 2 preselects Maybe. A variable already set to an Integer overrides this value
        // at runtime.
        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(initiallySelectedIndexProperty, getBeanClass(), "Initially selected index", "The zero-based index of the initially selected radio button. If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown.")));
        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(axisTypeProperty, getBeanClass(), "Axis", "The direction along which the radio buttons will be laid out.")));

        // The selection script receives the form environment and the selected index as a primitive
        // int, and it returns void.
        addPropertyDescriptor(categoryRadioButtons(ScriptPropertyDescriptor.create(selectionScriptProperty, getBeanClass(), "Selection script", "The script that is executed when a radio button is selected by the user. The return type is <tt>void</tt>.", void.class, new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("selectedIndex", int.class)})));
    }

    /**
     * Sets the category on the descriptor in place and returns that same object, so the call can
     * wrap create(...) inline inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor categoryRadioButtons(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Radio buttons");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(radioButtonLabelsProperty, bean);
    }
}
