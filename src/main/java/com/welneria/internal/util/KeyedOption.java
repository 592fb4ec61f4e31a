package com.welneria.internal.util;

/**
 * An option that is identified by a key.
 */
public interface KeyedOption {

    String getKey();
    
}
