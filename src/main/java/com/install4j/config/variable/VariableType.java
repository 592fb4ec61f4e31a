/*
 * Value types a variable can declare, each with a display name, XML value, optional alias, Java
 * class, response-file key suffix and default argument. The XMLEnum methods expose the XML value
 * and the full constant list for persistence. matches compares a string against the alias only.
 */
package com.install4j.config.variable;

import com.welneria.internal.util.StringMatchable;
import com.welneria.internal.util.XMLEnum;

import java.util.Objects;

public enum VariableType implements XMLEnum, StringMatchable {
    /**
     * UNDEFINED has no Java class, so ValueVariable.getJavaClass returns null for it.
     */
    UNDEFINED("Undefined", "undefined", null, null, ""),
    STRING("String", "string", null, String.class, ""),
    /**
     * INTEGER and LONG are the only constants with default argument "0"; the five-argument
     * constructor gives every other constant an empty one.
     */
    INTEGER("Integer", "integer", null, Integer.class, "$Integer", "0"),
    LONG("Long", "long", null, Long.class, "$Long", "0"),
    BOOLEAN("Boolean", "boolean", null, Boolean.class, "$Boolean"),
    STRING_ARRAY("String array", "stringArray", "string_array", String[].class, "$StringArray"),
    INT_ARRAY("Int array", "intArray", "int_array", int[].class, "$IntArray");

    private String displayName;
    private String xmlValue;
    private String alias;
    private Class valueClass;
    private String classSuffix;
    private String defaultArgument;

    VariableType(String displayName, String xmlValue, String alias, Class valueClass, String classSuffix) {
        this(displayName, xmlValue, alias, valueClass, classSuffix, "");
    }

    VariableType(String displayName, String xmlValue, String alias, Class valueClass, String classSuffix, String defaultArgument) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.alias = alias;
        this.valueClass = valueClass;
        this.classSuffix = classSuffix;
        this.defaultArgument = defaultArgument;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public VariableType[] getAllValues() {
        return values();
    }

    public Class getValueClass() {
        return valueClass;
    }

    public String getClassSuffix() {
        return classSuffix;
    }

    public String getDefaultArgument() {
        return defaultArgument;
    }

    @Override
    public boolean matches(String str) {
        // Only STRING_ARRAY and INT_ARRAY have aliases, so no other constant ever matches.
        // "string_array" matches STRING_ARRAY but its XML value "stringArray" does not.
        return alias != null && Objects.equals(alias, str);
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }
}
