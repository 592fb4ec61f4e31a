/*
 * Declares the editor properties for the regular-expression text action. It registers the files,
 * match expression, replacement, replace-all and quoting options, followed by the log replacement
 * and shared options. Validation builds on the base files check by also requiring a match
 * expression; the replacement is not checked and may be empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.text.RegexTextFileAction;

@InheritedBeanInfo
public class RegexTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String REGEX = "regex";
    private static final String REPLACEMENT = "replacement";
    private static final String REPLACE_ALL = "replaceAll";
    private static final String QUOTE_VARIABLES = "quoteVariables";

    public RegexTextFileActionBeanInfo() {
        super("Modify text files with regular expressions", "Modify installed text files by applying a regular expression.",
                "Text files", true, true, null, RegexTextFileAction.class);

        addFileProperty();
        // The expression runs against the whole file contents, so ^ and $ match per line only with
        // the (?m) prefix. For example, "(?m)^#.*$" matches each comment line rather than only one
        // at the very start of the file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGEX, getBeanClass(), "Match expression", "The match expression, which is applied to the entire contents of the file. "+
                "If you wish to use the characters <tt>^</tt> and <tt>$</tt> for matching line start and line end, please prefix the expression with <tt>(?m)</tt>. This switches on multi-line mode. "+
                "For case-insensitive expressions, prefix with <tt>(?i)</tt>."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACEMENT, getBeanClass(), "Replacement", "The replacement.", "multiline"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_ALL, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(QUOTE_VARIABLES, getBeanClass(), "Quote variables", "If values of installer variables in the match and replacement expressions should be quoted. " +
                "This means that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special characters such as \\ or $."));

        addLogReplacementProperty(this);
        addCommonProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Checked after super.validateBean, so for a bean with neither files nor an expression the
        // files error is reported first.
        checkNotEmpty(REGEX, bean);
    }
}
