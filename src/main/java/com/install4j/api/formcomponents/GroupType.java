package com.install4j.api.formcomponents;

/**
 * How a layout group arranges the form components that it contains.
 */
public enum GroupType {
    VERTICAL,
    HORIZONTAL,
    TABBED_PANE,
    SINGLE_TAB
}
