package com.welneria.internal.util;

/**
 * An option that provides a title for display.
 */
public interface KeyedOption {

    String getTitle();
    
}
