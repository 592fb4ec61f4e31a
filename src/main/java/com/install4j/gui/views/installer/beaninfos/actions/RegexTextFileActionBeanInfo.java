/*
 * Describes the regular-expression text file action. The constructor registers the inherited file
 * property, then the match expression, replacement, replace-all and quote-variables properties,
 * then the inherited text options. validateBean requires a match expression on top of the
 * inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.RegexTextFileAction;

public class RegexTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    /**
     * Each name is passed with getBeanClass() to create, so each should name a property of
     * RegexTextFileAction.
     */
    private static final String REGEX_PROPERTY = "regex";
    private static final String REPLACEMENT_PROPERTY = "replacement";
    private static final String REPLACE_ALL_PROPERTY = "replaceAll";
    private static final String QUOTE_VARIABLES_PROPERTY = "quoteVariables";

    public RegexTextFileActionBeanInfo() {
        super("Modify a text file with regular expressions", "Modify an installed text file by applying a regular expression.",
                "Text files", true,true, null, RegexTextFileAction.class);

        declareFileProperty();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGEX_PROPERTY, getBeanClass(), "Match expression", "The match expression."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACEMENT_PROPERTY, getBeanClass(), "Replacement", "The replacement."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_ALL_PROPERTY, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(QUOTE_VARIABLES_PROPERTY, getBeanClass(), "Quote variables", "If values of installer variables in the match and replacement expressions should be quoted. " +
                "This means that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special charaters such as \\ or $."));
        declareTextOptions();
        // Unlike the plain search-and-replace bean info, this one declares a minimum Java version
        // of 1.4.
        setMinimumJavaVersion("1.4");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Only the match expression is required. The replacement may be empty, and the replace-all
        // and quote flags are not checked here.
        checkNotEmpty(REGEX_PROPERTY, bean);
    }
}
