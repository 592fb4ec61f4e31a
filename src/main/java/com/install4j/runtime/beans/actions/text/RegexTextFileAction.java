/*
 * Holds the settings of a file-modifying action that applies a regular expression to text files:
 * the pattern, its replacement and two switches, all stored as bean properties with getters and
 * setters and no checks.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Replaces the matches of a regular expression in text files.
 */
public class RegexTextFileAction extends AbstractModifyFileAction {

    /**
     * Starts as an empty string, not null, and the setter stores any string as given without
     * compiling or checking it as a pattern.
     */
    private String regex = "";
    private String replacement = "";
    /**
     * On by default, so a new action is set to replace all matches rather than only one.
     */
    private boolean replaceAll = true;
    /**
     * Off by default; like the other properties it only holds the flag.
     */
    private boolean quoteVariables = false;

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
}
