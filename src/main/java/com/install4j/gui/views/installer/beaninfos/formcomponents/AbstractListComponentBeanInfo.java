/*
 * Describes list-style form components. It registers a bound variable, the list entries, the
 * initially selected index and horizontal fill, plus a script that runs when the user changes the
 * selection. Subclasses supply the list wording, extra variable help and the variable value class,
 * all of which the constructor reads. Validation adds the variable check and then requires a
 * non-empty entry list, on top of the inherited checks.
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
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.formcomponents.AbstractListComponent;

public abstract class AbstractListComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    private static final String PROPERTY_INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
    private static final String PROPERTY_LIST_ENTRIES = "listEntries";
    private static final String PROPERTY_FILL_HORIZONTAL = "fillHorizontal";
    private static final String PROPERTY_SELECTION_CHANGED_SCRIPT = "selectionChangedScript";

    protected AbstractListComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractListComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);

        // getAdditionalVariableText and getVariableValueClass are called here, before subclass
        // constructors run, so overrides must return values that don't rely on subclass fields.
        FormComponentUtil.addVariableDescriptor(this, getAdditionalVariableText(), getVariableValueClass());

        // The list wording is used as is in titles and lower-cased inside sentences, e.g. "Combo
        // box" gives the title "Combo box entries" and the help "The items in the combo box.".
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_LIST_ENTRIES, getBeanClass(), getListTypeVerbose() + " entries",
                "The items in the " + getListTypeVerbose().toLowerCase() + "." + CommonProperties.listHelp("items"), "item")));
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED_INDEX, getBeanClass(), "Initially selected index", "The zero-based index of the initially selected item in the " + getListTypeVerbose().toLowerCase() +
                ".If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown.")));
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTAL, getBeanClass(), "Fill horizontal space", "If set, the " + getListTypeVerbose().toLowerCase() + " will fill all the available horizontal space, otherwise it will be as wide as required for the widest item.")));
        // The selection script goes into the user input category rather than the list category. It
        // receives the form environment, the selected item and its index, and returns void.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_CHANGED_SCRIPT, getBeanClass(), "Selection change script", "A script that is executed when the selection is changed by the user. This script is only required for advanced customizations of the " +
                "form screen. The return type is <tt>void</tt>.", void.class, new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("selectedItem", Object.class), new ScriptParameter("selectedIndex", Integer.class))));
    }

    /**
     * List wording used unchanged as category name and title prefix, and lower-cased in help
     * sentences; it is read during construction.
     */
    protected abstract String getListTypeVerbose();

    /**
     * Extra help text handed to FormComponentUtil.addVariableDescriptor together with the value
     * class.
     */
    protected abstract String getAdditionalVariableText();

    /**
     * Value class of the bound variable, also handed to FormComponentUtil.addVariableDescriptor.
     */
    protected abstract Class getVariableValueClass();

    /**
     * The category is the list wording itself, so entries, index and fill all group under that
     * name.
     */
    protected Install4JPropertyDescriptor categoryList(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getListTypeVerbose());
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

        // The entry list is checked last, so when both this check and the variable check fail,
        // whichever throws first is reported.
        checkNotEmpty(PROPERTY_LIST_ENTRIES, bean);
    }
}
