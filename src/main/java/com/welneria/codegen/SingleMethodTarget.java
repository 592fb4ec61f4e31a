/*
 * Makes the generated class implement one interface by writing that interface's single public
 * method so that it forwards to eval. appendBody checks that the interface has exactly one public
 * method. It then writes a method with the same name, return type and parameter types, naming the
 * parameters p0, p1 and so on, and passes one argument per requested type to eval. With variadic
 * set, arguments past the last parameter are read as elements of that last parameter.
 */
package com.welneria.codegen;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link EvalTarget} that implements the single method of an interface by calling eval.
 */
public class SingleMethodTarget implements EvalTarget {
    private final Class targetClass;
    private final boolean variadic;
    public SingleMethodTarget(Class targtClass, boolean variadic) {
        this.targetClass = targtClass;
        this.variadic = variadic;
    }

    @Override
    public Class[] getClasses() {
        return new Class[]{targetClass};
    }

    @Override
    public boolean isVariadic() {
        return false;
    }

    @Override
    public void appendBody(StringBuilder sb, String className, TypeWrapper returnType, List<TypeWrapper> argTypes) {
        Method[] methods = targetClass.getMethods();
        // getMethods counts every public method, inherited ones included, so anything other than
        // exactly one is rejected.
        if (methods.length != 1) throw new IllegalArgumentException(targetClass.getName());
        Method m = methods[0];
        Class<?>[] params = m.getParameterTypes();
        // Without variadic, eval cannot receive more arguments than the interface method has
        // parameters, so this throws.
        if (!variadic && argTypes.size() > params.length) throw new IllegalArgumentException(targetClass.getName() +": " + Arrays.toString(params) + " != " + argTypes);

        sb.append("  public ").append(m.getReturnType().getCanonicalName()).append(" ").append(m.getName());
        sb.append("(");
        int varargIdx = params.length -1;
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i].getCanonicalName()).append(" p").append(i);
            if (i < varargIdx) sb.append(", ");
        }
        sb.append(") throws Exception {\n");
        sb.append("    ");
        // Non-void results are cast to the interface method's return type.
        if (!returnType.equals(TypeWrapper.VOID)) {
            sb.append("return (").append(m.getReturnType().getCanonicalName()).append(")");
        }
        sb.append("eval(");
        for (int i = 0; i < argTypes.size(); i++) {
            String varName = argName(varargIdx, i);
            ParameterWriter.writeParameter(sb, argTypes.get(i), varName);
            if (i < argTypes.size() -1) sb.append(", ");
        }
        sb.append(");\n");
        sb.append("\n");
        sb.append("  }\n");
    }

    @NotNull
    private String argName(int varargPos, int i) {
        String varName;
        // Example: two parameters give varargPos 1; with variadic, eval arguments 0 to 3 become
        // p0, p1[0], p1[1] and p1[2].
        if (variadic && i >= varargPos) {
            varName = "p" + varargPos +"[" + (i-varargPos) + "]";
        } else {
            varName = "p" + i;
        }
        return varName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SingleMethodTarget that = (SingleMethodTarget) o;

        // Equality and hash depend only on targetClass, so targets that differ only in variadic
        // compare equal.
        if (!targetClass.equals(that.targetClass)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return targetClass.hashCode();
    }
}
