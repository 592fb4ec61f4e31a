package com.install4j.runtime.beans.groups;

/**
 * The axis along which a layout group arranges its form components.
 */
public enum GroupOrientation {

    HORIZONTAL,
    VERTICAL
}
