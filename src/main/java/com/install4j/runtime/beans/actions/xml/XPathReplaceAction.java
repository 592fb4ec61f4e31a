/*
 * Holds the settings of a multi-file XML action that replaces text in the values of XPath-selected
 * nodes: the expression, a regular expression with its replacement, and three switches. All are
 * bean properties with unchecked setters, added to the file list and parser switches inherited
 * from its base classes.
 */
package com.install4j.runtime.beans.actions.xml;

/**
 * Replaces text in the values of the nodes that an XPath expression selects.
 */
public class XPathReplaceAction extends AbstractModifyMultipleXmlFilesAction {

    /**
     * Empty by default, not null, and stored without parsing.
     */
    private String xpathExpression = "";
    /**
     * Empty by default; the setter does not compile or validate the pattern.
     */
    private String regex = "";
    private String replacement = "";
    /**
     * True by default, matching the default of the same switch in the text-file regex action.
     */
    private boolean replaceAll = true;
    /**
     * False by default.
     */
    private boolean quoteVariables = false;
    /**
     * True by default, so a new action starts with logging of replacements enabled.
     */
    private boolean logReplacement = true;

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    public boolean isQuoteVariables() {
        return quoteVariables;
    }

    public void setQuoteVariables(boolean quoteVariables) {
        this.quoteVariables = quoteVariables;
    }

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
