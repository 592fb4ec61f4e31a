/*
 * A mutable pair of strings with value equality, copied by clone() and shown as "key=value".
 */
package com.install4j.runtime.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * A key and a value, both strings, as edited in the key-value tables of the bean properties.
 */
public class KeyValuePair implements Serializable, Cloneable {

    /**
     * Both default to empty strings, so a pair made by the no-argument constructor has non-null
     * parts; the two-argument constructor and the setters may still set null.
     */
    private String key = "";
    private String value = "";

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public KeyValuePair clone() {
        try {
            // Copies field by field; the fields are immutable strings, so the copy changes
            // independently of this pair.
            return (KeyValuePair)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair other = (KeyValuePair)o;
        // Objects.equals makes a null key or value equal only to null.
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
