package com.welneria.internal.classpath;

/**
 * Is told when the entries of a class source change.
 */
public interface SourceListener {

    void onFilterChange(FilterEvent e);
}
