package com.install4j.api.beaninfo;

import java.lang.reflect.Type;

/**
 * A parameter that a script property passes to its script, with its name and its type, which
 * may be a generic type.
 */
public class ScriptParameter {

    private final String parameterName;
    private final Type parameterType;

    public ScriptParameter(String parameterName, Type parameterType) {
        this.parameterName = parameterName;
        this.parameterType = parameterType;
    }

    public String getParameterName() {
        return parameterName;
    }

    public Type getParameterType() {
        return parameterType;
    }
}
