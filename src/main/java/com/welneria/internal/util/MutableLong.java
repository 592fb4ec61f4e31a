/*
 * Wraps a long in a serializable, mutable holder; the value field is public, so callers may also
 * change it directly.
 */
package com.welneria.internal.util;

import java.io.Serializable;

public class MutableLong implements Serializable {
    public long value;

    public MutableLong(long value) {
        this.value = value;
    }

    public MutableLong() {
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void increment() {
        this.value++;
    }
}
