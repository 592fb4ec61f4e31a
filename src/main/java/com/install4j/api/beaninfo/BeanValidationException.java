package com.install4j.api.beaninfo;

/**
 * Thrown by a bean validator when a bean is not configured correctly. The property name and the
 * customizer tab name tell the IDE where to point the user.
 */
public class BeanValidationException extends Exception {

    private final String propertyName;
    private final String customizerTabName;

    public BeanValidationException(String message) {
        this(message, null, null);
    }

    public BeanValidationException(String message, String propertyName) {
        this(message, propertyName, null);
    }

    public BeanValidationException(String message, String propertyName, String customizerTabName) {
        super(message);
        this.propertyName = propertyName;
        this.customizerTabName = customizerTabName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getCustomizerTabName() {
        return customizerTabName;
    }
}
