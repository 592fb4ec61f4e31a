package com.install4j.runtime.beans.actions.xml;

/**
 * Where an XML fragment goes with respect to a node that the XPath expression selects.
 */
public enum FragmentInsertMode {
    REPLACE("Replace matched node"),
    BEFORE("Insert before matched node"),
    AFTER("Insert after matched node"),
    APPEND_CHILD("Append as last child"),
    PREPEND_CHILD("Insert as first child");

    private final String verbose;

    FragmentInsertMode(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
