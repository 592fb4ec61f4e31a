/*
 * Adds a search text and a replacement text to the settings from AbstractModifyFileAction.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Replaces all occurrences of a text in text files.
 */
public class ModifyTextFileAction extends AbstractModifyFileAction {

    /**
     * Both strings start empty, and the setters accept any value, including null, without checks.
     */
    private String searchValue = "";
    private String replaceValue = "";

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getReplaceValue() {
        return replaceValue;
    }

    public void setReplaceValue(String replaceValue) {
        this.replaceValue = replaceValue;
    }
}
