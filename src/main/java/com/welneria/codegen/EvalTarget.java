package com.welneria.codegen;

import java.util.List;

/**
 * Allows customisation of what {@link ParameterizedTemplate} creates.
 */
public interface EvalTarget {
    /**
     * Called last while building the footer, after evaluate and before the closing brace of the
     * class.
     */
    void appendBody(StringBuilder sb, String className, TypeWrapper returnType, List<TypeWrapper> params);
    Class[] getClasses();
    boolean isVariadic();
}
