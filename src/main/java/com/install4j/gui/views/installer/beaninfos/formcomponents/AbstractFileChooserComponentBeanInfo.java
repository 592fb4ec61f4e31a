/*
 * Describes the editable properties of form components that let the user pick a file. It registers
 * a String-valued bound variable, an initial file and an initial browser directory. The last two
 * go into a category built from the subclass's file type wording. Validation adds a check of the
 * bound variable on top of the inherited checks. The constructor already reads getFileTypeVerbose,
 * so the subclass's wording is used before any of its own constructor code runs.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Strings;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.AbstractFileChooserComponent;

public abstract class AbstractFileChooserComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    public static final String PROPERTY_INITIAL_FILE = "initialFile";
    public static final String PROPERTY_INITIAL_BROWSER_DIRECTORY = "initialBrowserDirectory";

    public AbstractFileChooserComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractFileChooserComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);

        // Registers the bound variable with String as its value class; validateBean checks it
        // later through FormComponentUtil.validateVariable.
        FormComponentUtil.addVariableDescriptor(this, String.class);

        // This runs inside the superclass part of construction, before subclass field
        // initializers, so an override of getFileTypeVerbose must not read subclass fields.
        // Lower-casing lets the wording sit mid-sentence, e.g. "Directory" gives the title
        // "Initial directory".
        String fileType = getFileTypeVerbose().toLowerCase();

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_FILE, getBeanClass(), "Initial " + fileType,
                "The initially selected " + fileType + ". The variable value takes precedence, so this value will only be used if the variable value is undefined. Can be empty.")));
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_BROWSER_DIRECTORY, getBeanClass(), "Initial browser directory",
                "The initial directory that is shown in the browser if no " + fileType + " is selected. If empty, the browser will start in the user home directory. " +
                        "If a " + fileType + " is entered in the text field, the browser will use that path instead."))
                .setEmptyMessage("[User home directory]"));
    }

    /**
     * Supplies the file type wording: lower-cased inside property titles and help texts, and
     * combined with " chooser" for the category name.
     */
    protected abstract String getFileTypeVerbose();

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        FormComponentUtil.validateVariable(bean, this);
    }

    /**
     * Places a descriptor in the chooser category, named by running the file type wording plus "
     * chooser" through Strings.capitalizeWords. It returns the same descriptor so the call can
     * wrap create and feed addPropertyDescriptor.
     */
    protected Install4JPropertyDescriptor categoryChooser(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(Strings.capitalizeWords(getChooserLabel()));
        return descriptor;
    }

    private String getChooserLabel() {
        return getFileTypeVerbose() + " chooser";
    }
}
