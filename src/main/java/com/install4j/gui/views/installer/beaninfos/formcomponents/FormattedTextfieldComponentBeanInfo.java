/*
 * Base bean info for text fields with a format. It passes its arguments to
 * TextfieldComponentBeanInfo and replaces the input verifier's script parameters. It also gives
 * subclasses helpers that put descriptors in a "Format" category and add the allowsInvalid flag.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.FormattedTextfieldComponent;

public abstract class FormattedTextfieldComponentBeanInfo extends TextfieldComponentBeanInfo {
    private static final String ALLOWS_INVALID_PROPERTY = "allowsInvalid";

    protected FormattedTextfieldComponentBeanInfo(String name, @Localized String descriptionText, Integer defaultColumnCount, Class<? extends FormattedTextfieldComponent> beanClass) {
        super(name, descriptionText, defaultColumnCount, beanClass);
    }

    /**
     * The verifier script receives formEnvironment, a validInput flag and the text, in that order.
     */
    @Override
    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[]{
                new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("validInput", boolean.class),
                new ScriptParameter("text", String.class)
        };
    }

    /**
     * Sets the category on the same descriptor and returns it, so a create call can be wrapped
     * inline.
     */
    protected Install4JPropertyDescriptor categoryFormat(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Format");
        return pd;
    }

    /**
     * The description uses the lowercased getTextCategory(), so each subclass names its own
     * component in the help text.
     */
    protected void addAllowsInvalidProperty() {
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(ALLOWS_INVALID_PROPERTY, getBeanClass(), "Allow invalid input",
                "If set, invalid input will be allowed during editing. When the " + getTextCategory().toLowerCase() + " loses focus, invalid input will not be accepted, so the final value is guaranteed to be valid in any case.")));
    }
}
