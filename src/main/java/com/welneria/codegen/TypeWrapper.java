/*
 * Describes a type in one of two modes: resolved, holding a Class or ParameterizedType, or
 * unresolved, holding only a name string. Each query checks isResolved and answers from whichever
 * field is set. Code generators use it for source text, such as a source name with generics, a
 * simple name and a variable name. The constants are shared instances for frequent types, and
 * because equality follows the mode, they equal freshly made wrappers of the same type.
 */
package com.welneria.codegen;

import com.welneria.internal.util.Strings;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.StringJoiner;

/**
 * Wraps a generic or non-generic type.
 */
public class TypeWrapper {
    public static final TypeWrapper VOID = new TypeWrapper(Void.TYPE);
    public static final TypeWrapper BOOLEAN = new TypeWrapper(Boolean.TYPE);
    public static final TypeWrapper OBJECT = new TypeWrapper(Object.class);
    public static final TypeWrapper THROWABLE = new TypeWrapper(Throwable.class);
    public static final TypeWrapper CLASS = new TypeWrapper(Class.class);
    public static final TypeWrapper CLASS_LOADER = new TypeWrapper(ClassLoader.class);
    public static final TypeWrapper STRING = new TypeWrapper(String.class);
    public static final TypeWrapper LONG = new TypeWrapper(Long.TYPE);
    public static final TypeWrapper OBJECT_ARRAY = new TypeWrapper(Object[].class);

    private Type type;
    private String unresolvedName;

    /**
     * @param type a Class or ParameterizedType
     */
    public TypeWrapper(Type type) {
        // Other Type kinds, such as type variables, wildcards or generic arrays, are rejected.
        if (!(type instanceof ParameterizedType || type instanceof Class)) {
            throw new IllegalArgumentException("Can only handle Class and ParameterizedType, not " + type.getClass());
        }
        this.type = type;
    }

    public TypeWrapper(String unresolvedName) {
        this.unresolvedName = unresolvedName;
    }

    public Class<?> getRawClass() {
        // Unresolved wrappers have no class, so null is returned.
        if (type == null) return null;
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        throw new IllegalStateException(type.getClass().getName());
    }

    public String getName() {
        return isResolved() ? getRawClass().getName() : unresolvedName;
    }

    public boolean isResolved() {
        return type != null;
    }

    public String getSourceName() {
        return isResolved() ? buildSourceName() : unresolvedName;
    }

    private String buildSourceName() {
        // Parameterized types keep their own arguments through getTypeName, while a raw generic
        // Class gets Object for each type parameter, so java.util.Map becomes
        // "java.util.Map<Object,Object>".
        if (type instanceof ParameterizedType) {
            return type.getTypeName();
        } else {
            Class<?> cls = getRawClass();
            String rep = cls.getCanonicalName();
            int tpLength = cls.getTypeParameters().length;
            if (tpLength > 0) {
                StringJoiner joiner = new StringJoiner(",", "<", ">");
                for (int i = 0; i < tpLength; i++) {
                    joiner.add("Object");
                }
                rep += joiner.toString();
            }
            return rep;
        }
    }

    public String getSimpleName() {
        // For unresolved names this is the part after the last dot, so "java.util.List" gives
        // "List".
        return isResolved() ? getRawClass().getSimpleName() : unresolvedName.substring(unresolvedName.lastIndexOf(".") + 1);
    }

    public boolean isArray() {
        return isResolved() ? getRawClass().isArray() : unresolvedName.contains("[]");
    }


    public String getBaseSourceName() {
        String sourceName = getSourceName();
        // Drops the package and every "[]", so "java.lang.String[][]" gives "String".
        String rawName = sourceName.substring(sourceName.lastIndexOf(".") + 1);
        return rawName.replaceAll("\\[\\]", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TypeWrapper that = (TypeWrapper) o;

        // A resolved wrapper never equals an unresolved one, since the other side's compared field
        // is null.
        if (isResolved()) {
            return type.equals(that.type);
        } else {
            return unresolvedName.equals(that.unresolvedName);
        }
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (unresolvedName != null ? unresolvedName.hashCode() : 0);
        return result;
    }

    public boolean isPrimitive() {
        return isResolved() && getRawClass().isPrimitive();
    }

    public String getVariableName() {
        boolean array = isArray();
        // Non-array primitives take the first letter of their name, so int gives "i".
        if (isPrimitive() && !array) {
            return getName().substring(0, 1);
        }
        String varName = array ? getBaseSourceName() : getSimpleName();
        // strip outer class names
        int dollar = varName.indexOf("$");
        // Everything up to and including the first "$" is removed, so a name "Outer$Inner" keeps
        // "Inner".
        if (dollar > -1) {
            varName = varName.substring(dollar + 1);
        }
        String name = Strings.decapitalize(varName);
        // Only non-array names are checked against keywords and reserved words, which cut a name
        // down to its first letter; arrays skip this check and get "Array" appended instead.
        if (!array && (Identifiers.isKeyword(name) || Identifiers.isReserved(name))) {
            // varName is a keyword, so abbreviate
            name = name.substring(0, 1);
        } else if (array) {
            name += "Array";
        }
        return name;
    }

    @Override
    public String toString() {
        return "ClassWrapper{" +
                (isResolved() ? type :
                        "unresolved='" + unresolvedName + "'") +
                '}';
    }

}
