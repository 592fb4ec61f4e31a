/*
 * Writes Java source for a call's argument list: entry i of types becomes parameters[i] cast to
 * that type, e.g. an int at index 0 gives ((java.lang.Integer)parameters[0]).intValue().
 */
package com.welneria.codegen;

import java.util.List;

public class ParameterWriter {

  public static void writeParameters(StringBuilder sb, List<TypeWrapper> types) {
    for (int i = 0; i < types.size(); i++) {
      TypeWrapper type = types.get(i);
      writeParameter(sb, type, "parameters[" + i + "]");
      if (i < types.size() - 1) {
        sb.append(", ");
      }
    }
  }

  public static void writeParameter(StringBuilder scriptCode, TypeWrapper type, String varBegin) {
    String cast = null;
    boolean isPrim = type.isPrimitive();
    // The extra parenthesis, closed after the name, makes the unboxing call apply to the cast
    // value.
    if (isPrim) {
      cast = CodeWrapper.boxedType(type.getRawClass()).getCanonicalName();
      scriptCode.append("(");

    } else if (type.isResolved()) {
      cast = type.getSourceName();
    }
    if (cast != null) {
      scriptCode.append("(").append(cast).append(")");
    }

    // Now for the variable name.
    scriptCode.append(varBegin);
    if (isPrim) {
      scriptCode.append(")");
      scriptCode.append(".").append(CodeWrapper.unboxMethodName(type.getRawClass())).append("()");
    }
  }
}
