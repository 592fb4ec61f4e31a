/*
 * Describes the integer text field. It adds descriptors for the minimum and maximum digit counts
 * and a grouping flag to the Format category, then adds the shared allowsInvalid flag. It reports
 * Long as the variable value class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.IntegerTextfieldComponent;

@InheritedBeanInfo
public class IntegerTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class<IntegerTextfieldComponent> COMPONENT_CLASS = IntegerTextfieldComponent.class;
    private static final String MINIMUM_DIGITS_PROPERTY = "minimumDigits";
    private static final String MAXIMUM_DIGITS_PROPERTY = "maximumDigits";
    private static final String USE_GROUPING_PROPERTY = "useGrouping";

    public IntegerTextfieldComponentBeanInfo() {
        super("Text field with integer format",
                "A text field with an optional leading label and an integer format. The user input is saved to" +
                        " a variable with type <tt>java.lang.Long</tt>.",
                null,
                COMPONENT_CLASS);

        // Each digit and grouping descriptor goes through categoryFormat, so all three land in the
        // Format category.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(MINIMUM_DIGITS_PROPERTY, getBeanClass(), "Minimum number of digits", "The minimum number of digits that are acceptable for user input.")));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(MAXIMUM_DIGITS_PROPERTY, getBeanClass(), "Maximum number of digits", "The maximum number of digits that are acceptable for user input. If zero, there is no limit.")));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(USE_GROUPING_PROPERTY, getBeanClass(), "Use grouping separator", "If set, a locale-dependent grouping separator is displayed.")));
        // Added after the three format descriptors, through the helper in
        // FormattedTextfieldComponentBeanInfo.
        addAllowsInvalidProperty();
    }

    /**
     * Must stay in step with the java.lang.Long named in the constructor's description, since both
     * tell the user the variable's type.
     */
    @Override
    protected Class getVariableValueClass() {
        return Long.class;
    }

}
