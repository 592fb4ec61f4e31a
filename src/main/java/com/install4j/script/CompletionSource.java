/*
 * Wraps static-member source as a complete class: the header, built once at construction, imports
 * every default package with a wildcard and opens a public class named by simpleName with a
 * serialVersionUID field, and getSuffix closes it.
 */
package com.install4j.script;

import com.welneria.codegen.CodeWrapper;

import java.util.List;

public class CompletionSource extends CodeWrapper {
    private String className;
    private String header;

    public CompletionSource(String script) {
        className = packageDeclaration(script);
        header = containsStatement(script);
    }

    @Override
    protected boolean isWrapped() {
        return false;
    }

    @Override
    public boolean allowsPrefixMatch() {
        return true;
    }

    /**
     * Ignores the script and returns only the shared default imports, without the static import
     * that ScriptClassDefinition adds.
     */
    @Override
    public List<String> getCompletions(String script) {
        return ScriptClassDefinition.defaultImports;
    }

    @Override
    protected String getPrefix() {
        return className;
    }

    @Override
    protected String getHeader() {
        return header;
    }

    @Override
    protected String getBodyPrefix() {
        return "";
    }

    @Override
    protected String getSuffix() {
        return "\n}\n";
    }

    /**
     * Each default package becomes one wildcard line such as import java.util.*; and the class
     * line follows all imports.
     */
    private String containsStatement(String script) {
        StringBuilder b = new StringBuilder();
        b.append("\n");
        for (String _import : getCompletions(script)) {
            b.append("import ").append(_import).append(".*;\n");
        }

        b.append("public class ").append(simpleName(script)).append(" {\n");

        // serialVersionUID for the generated class
        b.append("private static final long serialVersionUID = 1L;\n");

        return b.toString();
    }
}
