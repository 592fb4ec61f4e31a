/*
 * Wraps the text of a script or expression in a mutable value whose equality, hash code and string
 * form all come from that text alone. An instance made with the no-argument constructor holds
 * null.
 */
package com.install4j.api.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * The value of a property that holds a script or an expression.
 */
public class ScriptProperty implements Serializable {

    private String value;

    public ScriptProperty() {
    }

    public ScriptProperty(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptProperty && Objects.equals(value, ((ScriptProperty)o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns the text unchanged, so this is null when no text has been set.
        return value;
    }
}
