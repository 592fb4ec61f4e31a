package com.install4j.api.beans;

/**
 * What happens when a text refers to a variable that is not defined.
 */
public enum VariableErrorHandlingDescriptor {
    ERROR,
    EMPTY,
    IGNORE
}
