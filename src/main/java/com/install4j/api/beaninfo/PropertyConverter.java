package com.install4j.api.beaninfo;

/**
 * Converts the values of a property type to and from their text form in the IDE. A converter
 * may name a customizer that edits the value in a dialog.
 */
public interface PropertyConverter {

    Class getPropertyClass();

    String getContext();

    String toString(Object value);

    Object fromString(String text);

    boolean supportsFromString();

    /**
     * The class of the {@link PropertyCustomizer} that edits the value, or null for none.
     */
    Class getPropertyCustomizerClass();
}
