package com.install4j.runtime.beans.actions.misc;

import java.util.Set;

/**
 * How a string value is changed: replaced, extended at the end or the start, or removed.
 */
public enum ModifyStringType {
    SET("Set"),
    APPEND("Append"),
    PREPEND("Prepend"),
    REMOVE("Remove");

    private final String verbose;

    ModifyStringType(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
