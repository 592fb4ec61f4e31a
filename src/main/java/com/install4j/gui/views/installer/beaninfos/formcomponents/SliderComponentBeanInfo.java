/*
 * Describes the slider form component and validates configured instances. The constructor adds an
 * Integer-typed variable descriptor and six slider properties, and categorySlider places each of
 * them in the "Slider" category. validateBean runs the inherited checks and then the variable
 * check. The range, the initial value and the tick spacings are not checked against each other
 * here.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.SliderComponent;

@InheritedBeanInfo
public class SliderComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final Class<SliderComponent> componentClass = SliderComponent.class;

    private static final String minValueProperty = "minValue";
    private static final String maxValueProperty = "maxValue";
    private static final String initialValueProperty = "initialValue";
    private static final String majorTickSpacingProperty = "majorTickSpacing";
    private static final String minorTickSpacingProperty = "minorTickSpacing";
    private static final String snapToTicksProperty = "snapToTicks";

    public SliderComponentBeanInfo() {
        super("Slider", "A slider with an optional leading label. The user input (a <tt>java.lang.Integer</tt>) is saved to a variable.", "Sliders and spinners", null, componentClass);
        // Unlike the radio components, this call passes no description text for the variable, only
        // its value type.
        FormComponentUtil.addVariableDescriptor(this, Integer.class);
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(minValueProperty, getBeanClass(), "Minimum value", "The minimum value on the left side of the slider.")));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(maxValueProperty, getBeanClass(), "Maximum value", "The maximum value on the right side of the slider.")));
        // According to the help texts, the slider runs from minValue on the left to maxValue on
        // the right. For example, min 0, max 100, major spacing 25 and minor spacing 5 give major
        // ticks at 0, 25, 50, 75 and 100 and a minor tick every 5. With snapToTicks set, a release
        // at 37 settles on 35.
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value", "The initial value of the slider.")));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(majorTickSpacingProperty, getBeanClass(), "Major tick spacing", "The spacing between major ticks expressed as a value.")));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(minorTickSpacingProperty, getBeanClass(), "Minor tick spacing", "The spacing between minor ticks expressed as a value.")));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(snapToTicksProperty, getBeanClass(), "Snap to ticks", "If set, the user selection is snapped to the closest tick value.")));
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    /**
     * This helper is protected, unlike the private category helpers of the radio components, so
     * subclasses can place their own properties in the same category.
     */
    protected Install4JPropertyDescriptor categorySlider(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Slider");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }
}
