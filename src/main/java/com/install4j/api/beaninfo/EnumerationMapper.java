package com.install4j.api.beaninfo;

/**
 * Maps the values of a property type to named choices in the IDE.
 */
public interface EnumerationMapper {

    Class getEnumerationClass();

    EnumerationMapEntry[] getEnumerationMapEntries();

    String getContext();
}
