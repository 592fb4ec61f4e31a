/*
 * Describes the plain search-and-replace text file action to the bean framework. The constructor
 * registers the display texts, the inherited file property, the search and replace properties and
 * the inherited text options, in that order. validateBean then requires that a search value is
 * set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.ModifyTextFileAction;

public class ModifyTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String SEARCH_VALUE_PROPERTY = "searchValue";
    private static final String REPLACE_VALUE_PROPERTY = "replaceValue";

    public ModifyTextFileActionBeanInfo() {
        super("Modify a text file", "Modify an installed text file by replacing a search value in the file.", "Text files", true, true, null, ModifyTextFileAction.class);

        declareFileProperty();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SEARCH_VALUE_PROPERTY, getBeanClass(), "Search value", "The value that should be searched"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_VALUE_PROPERTY, getBeanClass(), "Replace value", "The value that should be used instead"));
        declareTextOptions();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // This runs after the inherited checks, so a failure there stops validation before this
        // point. The replace value is never checked, so an empty replacement passes here.
        checkNotEmpty(SEARCH_VALUE_PROPERTY, bean);
    }
}
