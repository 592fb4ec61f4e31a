/*
 * Declares the editor properties for the plain search-and-replace text action. In call order it
 * registers files, then search and replace values, the log replacement option and the shared
 * options. Validation extends the base files check with a required search value.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.text.ModifyTextFileAction;

@InheritedBeanInfo
public class ModifyTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {
    private static final String SEARCH_VALUE = "searchValue";
    private static final String REPLACE_VALUE = "replaceValue";

    public ModifyTextFileActionBeanInfo() {
        super("Modify text files", "Modify installed text files by replacing a search value in the selected files." +
                " This action does not read the entire file into memory and can work on arbitrarily large text files.",
                "Text files", true, true, null, ModifyTextFileAction.class);

        addFileProperty();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SEARCH_VALUE, getBeanClass(), "Search value", "The value that should be searched"));
        // The extra "multiline" argument, also used for the regex replacement, is what sets this
        // descriptor apart from the search value one.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_VALUE, getBeanClass(), "Replace value", "The value that should be used instead", "multiline"));

        addLogReplacementProperty(this);
        addCommonProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Runs after super.validateBean, so a bean missing files fails on that first. The replace
        // value is not checked and may stay empty.
        checkNotEmpty(SEARCH_VALUE, bean);
    }
}
