package com.install4j.api.beaninfo;

/**
 * Where the customizer of a bean is shown relative to its property table.
 */
public enum CustomizerPlacement {
    BEFORE_PROPERTIES,
    AFTER_PROPERTIES
}
