package com.welneria.internal.util;

/**
 * Building block for lazy loading facilities.
 */
public interface Loadable<T> {

    /**
     * Must not trigger loading.
     */
    boolean isInstantiated();

    /**
     * Loads the value if it isn't already loaded.
     */
    public T get();
}
