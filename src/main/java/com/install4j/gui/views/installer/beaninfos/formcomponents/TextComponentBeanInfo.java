/*
 * Abstract base for text-entry form components. The constructor adds, in order, the variable, key
 * validator, key listener and input verifier descriptors. Next come the initial-text and
 * empty-check properties when hasInitialText allows them, and last the text font properties, all
 * placed in the category named by getTextCategory. Subclasses shape this set through protected
 * hooks that the constructor calls. validateBean requires a font value only when the font type is
 * CUSTOM, and it checks the variable only when isVariableRequired returns true.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.FontType;
import com.install4j.runtime.beans.formcomponents.TextComponent;

public abstract class TextComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String initialTextProperty = "initialText";
    private static final String textFontProperty = "textFont";
    private static final String textFontTypeProperty = "textFontType";
    private static final String textFontStyleProperty = "textFontStyle";
    private static final String textFontSizePercentProperty = "textFontSizePercent";
    private static final String checkIfEmptyProperty = "checkIfEmpty";

    /**
     * Every hook called here (getVariableValueClass, getTextCategory, hasInitialText,
     * getInitialTextContext and createInputVerifierScriptParameters) runs inside this constructor,
     * before subclass fields are initialized, so overrides must not depend on instance state.
     */
    public TextComponentBeanInfo(String title, @Localized String description, Integer width, Class<? extends TextComponent> componentClass) {
        super(title, description, "Text fields", width, componentClass);
        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
        FormComponentUtil.addKeyValidatorDescriptor(this);
        FormComponentUtil.addKeyListenerDescriptor(this);
        // getTextCategory must not return null here, because its result is lowercased. For
        // example, the category "Text area" yields "text area" for the input verifier descriptor.
        FormComponentUtil.addInputVerifierDescriptor(this, getTextCategory().toLowerCase(), createInputVerifierScriptParameters());
        if (hasInitialText()) {
            // Both descriptors get the same context from getInitialTextContext, which is null
            // unless a subclass overrides it.
            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(initialTextProperty, getBeanClass(), "Initial text", "The initial text in the text field. The variable value takes precedence, so this value will only be used if the variable value is undefined. Can be empty.", getInitialTextContext())));
            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(checkIfEmptyProperty, getBeanClass(), "Prevent empty user input", "If selected, empty user input is not accepted and a default error message is shown in that case. This is a quick validation option so that you do not have to validate user input in the validation script of the form screen, as it would be necessary for more complex validations.", getInitialTextContext())));
        }
        // The descriptor returned by addFontProperty is given the text category in place, so the
        // return value of categoryText is not needed.
        categoryText(FormComponentUtil.addFontProperty(this, textFontProperty, textFontTypeProperty, textFontStyleProperty, textFontSizePercentProperty, "text field"));
    }

    protected String getInitialTextContext() {
        return null;
    }

    /**
     * These are the default verifier parameters: the form environment and the entered text as a
     * String. Subclasses can override this to supply others.
     */
    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[] {new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("text", String.class)};
    }

    protected boolean hasInitialText() {
        return true;
    }

    protected Class getVariableValueClass() {
        return String.class;
    }

    protected abstract String getTextCategory();

    protected Install4JPropertyDescriptor categoryText(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getTextCategory());
        return descriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The cast requires the bean to be a TextComponent. When the font type is CUSTOM and
        // textFont is empty, checkNotEmpty fails; any other font type skips the font check
        // entirely.
        if (((TextComponent)bean).getTextFontType() == FontType.CUSTOM) {
            checkNotEmpty(textFontProperty, bean);
        }
        if (isVariableRequired()) {
            FormComponentUtil.validateVariable(bean, this);
        }
    }

    /**
     * Subclasses return false here to skip the variable check in validateBean.
     */
    protected boolean isVariableRequired() {
        return true;
    }
}
