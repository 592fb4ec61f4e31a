/*
 * Adds a Java value type and an optional platform set to a variable's name, description and
 * category.
 */
package com.install4j.config.variable;

import java.util.EnumSet;

public interface TypedVariable extends VariableMetadata {
    Class getJavaClass();

    EnumSet<Platform> getEnumValues();
}
