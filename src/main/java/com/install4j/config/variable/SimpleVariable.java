/*
 * Fixed variable description with a Java type that defaults to String and an optional platform
 * set. Both setters return this so calls can be chained.
 */
package com.install4j.config.variable;

import com.welneria.internal.annotations.Localized;

import java.util.EnumSet;

public class SimpleVariable extends VariableSpec implements TypedVariable {
    private Class javaClass = String.class;
    /**
     * Null unless setEnumValues is called.
     */
    private EnumSet<Platform> enumValues;

    public SimpleVariable(String name, @Localized String description, String category) {
        super(name, description, category);
    }

    public SimpleVariable(String name) {
        this(name, "", "");
    }

    @Override
    public Class getJavaClass() {
        return javaClass;
    }

    public SimpleVariable setJavaClass(Class javaClass) {
        this.javaClass = javaClass;
        return this;
    }

    @Override
    public EnumSet<Platform> getEnumValues() {
        return enumValues;
    }

    public SimpleVariable setEnumValues(EnumSet<Platform> enumValues) {
        this.enumValues = enumValues;
        return this;
    }
}
