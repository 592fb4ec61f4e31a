package com.install4j.runtime.beans.formcomponents;

/**
 * Where the caret of a text display goes when the displayed document is updated.
 */
public enum DocumentUpdateCaretPosition {

    UNCHANGED("Unchanged"),
    START("Start"),
    END("End");

    private final String description;

    DocumentUpdateCaretPosition(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
