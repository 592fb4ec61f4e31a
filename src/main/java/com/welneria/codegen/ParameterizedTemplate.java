/*
 * Generates the source of a class built around a private eval method, using subclass hooks for
 * parameter types, parameter names and the base class. init builds three strings once: a package
 * prefix, a header that opens the class and eval, and a footer that closes eval and adds an
 * optional evaluate(Object[]) bridge plus any EvalTarget methods. The overridden getters hand
 * these strings back. init must run before any getter, since until then they return null.
 */
package com.welneria.codegen;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class to generate source code from a template.
 */
public abstract class ParameterizedTemplate<P> extends CodeWrapper {
    private static final String EVAL_NAME = "eval";
    private String prefix;
    private String header;
    private String footer;
    private String returnPrefix;
    private boolean hasGenerics;

    /**
     * Delegates with no EvalTarget, so the class implements nothing extra and gets no appended
     * methods.
     */
    protected void init(String targetClassName, TypeWrapper returnType, List<P> parameters) {
        init(targetClassName, returnType, parameters, null);
    }

    protected void init(String targetClassName, TypeWrapper returnType, List<P> parameters, EvalTarget evalTarget) {
        // Reset here because buildEvalSignature, reached through buildHeader, sets this flag and
        // buildFooter reads it; building the header before the footer is what lets the footer add
        // @SuppressWarnings("unchecked") when any parameter type is generic.
        hasGenerics = false;
        // A null parameter list is treated as empty, giving an eval with no arguments.
        if (parameters == null) parameters = new ArrayList<>();
        // Void return types get no "return " in front of the body.
        returnPrefix = returnType.equals(TypeWrapper.VOID) ? "" : "return ";
        this.prefix = packageDeclaration(targetClassName);
        this.header = buildHeader(targetClassName, returnType, parameters, evalTarget);
        this.footer = buildFooter(targetClassName, returnType, parameters, evalTarget);
    }

    protected abstract Class<?> getWrapperLength();

    protected abstract Class<?> getWrapperClass();

    protected abstract TypeWrapper getTypeOf(P param);

    protected abstract String getParamName(P param);

    protected abstract String getModifiers();

    protected abstract boolean hasEvaluate();

    @Override
    protected String getPrefix() {
        return prefix;
    }

    @Override
    protected String getHeader() {
        return header;
    }

    @Override
    protected String getBodyPrefix() {
        return returnPrefix;
    }

    @Override
    protected String getSuffix() {
        return footer;
    }

    /**
     * The returned text ends inside the still-open eval method, so the body follows it directly;
     * for example, return type int and one String parameter s end in "private int eval(final
     * java.lang.String s) throws Exception {".
     */
    private String buildHeader(String targetClassName, TypeWrapper returnType, List<P> parameters, EvalTarget evalTarget) {
        StringBuilder sb = new StringBuilder();

        String cls = simpleName(targetClassName);

        sb.append("\n");
        List<String> wildcards = getCompletions(targetClassName);
        for (String s : wildcards) {
            sb.append("import ");
            sb.append(s);
            sb.append(".*;\n");
        }

        List<String> plainImports = getCandidates();
        for (String s : plainImports) {
            sb.append("import ");
            sb.append(s);
            sb.append(";\n");
        }

        if (usesRawTypes()) sb.append("@SuppressWarnings(\"rawtypes\")\n");

        // The class extends the class named by getWrapperLength; if the target lists two
        // interfaces, their names follow " implements " joined by ", ".
        sb.append("public class ").append(cls).append(" extends ").append(getWrapperLength().getName());
        if (evalTarget != null && evalTarget.getClasses() != null && evalTarget.getClasses().length > 0) {
            sb.append(" implements ");
            for (int lcv = 0; lcv < evalTarget.getClasses().length; lcv++) {
                sb.append(evalTarget.getClasses()[lcv].getName());
                if (lcv < evalTarget.getClasses().length - 1) sb.append(", ");
            }
        }
        sb.append(" {\n");

        // Hook for subclasses to add members ahead of eval; the default adds nothing.
        appendMembers(sb, targetClassName);

        sb.append("  private static final long serialVersionUID = 1L;\n");
        sb.append("  private ").append(buildEvalSignature(parameters, returnType)).append(" throws Exception {\n");
        return sb.toString();
    }

    protected boolean usesRawTypes() { return false; }

    protected void appendMembers(StringBuilder sb, String targetClassName) {}

    private String buildFooter(String targetClassName, TypeWrapper returnType, List<P> parameters, EvalTarget evalTarget) {
        StringBuilder sb = new StringBuilder();
        // Closes the eval method that the header left open.
        sb.append("\n  }\n");
        sb.append("\n");
        // evaluate hands the array's elements to eval through ParameterWriter; a void call returns
        // null, and any other result is passed through the wrapper class's static wrap method.
        if (hasEvaluate()) {
            if (hasGenerics) sb.append("  @SuppressWarnings(\"unchecked\")\n");
            sb.append("  ").append(getModifiers()).append(" Object evaluate(Object[] parameters) throws Exception {\n");
            if (returnType.equals(TypeWrapper.VOID)) {
                sb.append("    ").append(buildEvalCall(parameters)).append(";\n");
                sb.append("    return null;\n");
            } else {
                sb.append("    return ").append(getWrapperClass().getName()).append(".wrap(").append(buildEvalCall(parameters)).append(");\n");
            }
            sb.append("  }\n");
            sb.append("\n");
        }
        // Target methods go inside the class, before its final closing brace.
        if (evalTarget != null) {
            evalTarget.appendBody(sb, targetClassName, returnType, toTypeList(parameters));
        }
        sb.append("}\n");
        return sb.toString();
    }

    private List<TypeWrapper> toTypeList(List<P> parameters) {
        List<TypeWrapper> cpy = new ArrayList<>(parameters.size());
        for (P p : parameters) cpy.add(getTypeOf(p));
        return cpy;
    }

    private String buildEvalCall(List<P> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(EVAL_NAME).append("(");
        ParameterWriter.writeParameters(sb, toTypeList(parameters));
        sb.append(")");
        return sb.toString();
    }

    private String buildEvalSignature(List<P> parameters, TypeWrapper returnType) {
        StringBuilder sb = new StringBuilder();
        sb.append(typeNameOf(returnType)).append(" ").append(EVAL_NAME).append("(");
        for (int i = 0; i < parameters.size(); i++) {
            P parameter = parameters.get(i);
            sb.append("final ");
            // Unresolved types are written as Object, and any type name containing "<" marks
            // hasGenerics.
            String typeName = typeNameOf(getTypeOf(parameter));
            if (!hasGenerics && typeName.contains("<")) hasGenerics = true;
            sb.append(typeName).append(" ").append(getParamName(parameter));
            if (i < parameters.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    private static String typeNameOf(TypeWrapper type) {
        if (type.isResolved()) {
            return type.getSourceName();
        } else {
            return "Object";
        }
    }
}
