package com.welneria.internal.util;

public interface Pushable {
    /**
     * @return indicates if the object is ready to receive values
     */
    boolean isReady();

    /**
     * Takes a value pushed to this object.
     */
    void accept(Object value);
}
