/*
 * Describes each kind of variable by its display text, namespace, prefix character, script
 * accessor and icon. It turns a variable into either a ${namespace:name} placeholder or a call
 * expression for scripts. I18N messages also get dummy arguments, one per MessageFormat argument
 * index found in the description. Each constant loads its icon once, when the enum is initialized.
 */
package com.install4j.config.variable;

import com.install4j.InstallerGui;
import com.install4j.runtime.installer.InstallerVariables;

import java.text.Format;
import java.text.MessageFormat;

import javax.swing.Icon;

public enum VariableKind {
    INSTALLER_RUNTIME("Installer runtime variables", "installer runtime variable", 'i', "installer", "getVariable", "variable_runtime_16.png", "Insert Installer Runtime Variable"),
    LAUNCHER_RUNTIME("Launcher runtime variables", "launcher runtime variable", 'l', "launcher", null, "variable_launcher_runtime_16.png", null),
    COMPILER("Compiler variables", "compiler variable", 'c', "compiler", "getCompilerVariable", "variable_system_16.png", "Insert Compiler Variable"),
    I18N("I18N message", "I18N message", 'm', "i18n", "getMessage", "variable_i18n_16.png", "Insert I18N Message"),
    /**
     * The empty namespace makes toPlaceholder omit the prefix, giving ${name}.
     */
    RUNTIME_ENVIRONMENT("Runtime environment variables", "runtime environment variable", 'e', "", null, "variable_environment_16.png", null);

    private String displayName;
    private String typeName;
    private char prefixChar;
    private String namespace;
    private String functionName;
    private String menuLabel;
    private Icon icon;

    VariableKind(String displayName, String typeName, char prefixChar, String namespace, String functionName, String iconName, String menuLabel) {
        this.displayName = displayName;
        this.typeName = typeName;
        this.namespace = namespace;
        this.prefixChar = prefixChar;
        this.functionName = functionName;
        this.menuLabel = menuLabel;
        icon = InstallerGui.loadIcon(iconName);
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getTypeName() {
        return typeName;
    }

    public char getPrefixChar() {
        return prefixChar;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getMenuLabel() {
        return menuLabel;
    }

    /**
     * Example: a COMPILER variable "sys.version" gives ${compiler:sys.version}. An I18N message
     * "greeting" whose description is "Hello {0} and {1}" gives ${i18n:greeting("arg 0", "arg
     * 1")}.
     */
    public String toPlaceholder(VariableMetadata variable) {
        StringBuilder sb = new StringBuilder();
        sb.append("${");
        if (!namespace.isEmpty()) {
            sb.append(namespace).append(":");
        }
        sb.append(variable.getName());
        if (this == I18N) {
            appendArguments(sb, variable, "(", ")");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * A typed variable with a non-Boolean class gets a cast to its simple class name, and Boolean
     * switches to getBooleanVariable without a cast. Untyped variables, or a null class, keep the
     * kind's function name. Example: an INSTALLER_RUNTIME variable "count" of type Long gives
     * (Long)context.getVariable("count").
     */
    public String toScriptExpression(VariableMetadata variable) {
        StringBuilder sb = new StringBuilder();
        String method = functionName;
        if (variable instanceof TypedVariable) {
            Class javaClass = ((TypedVariable) variable).getJavaClass();
            if (javaClass != null && javaClass != Boolean.class) {
                sb.append("(").append(javaClass.getSimpleName()).append(")");
            } else if (javaClass == Boolean.class) {
                method = "getBooleanVariable";
            }
        }
        sb.append("context.").append(method).append("(\"");
        sb.append(variable.getName()).append("\"");
        if (this == I18N) {
            // For I18N this yields, for example, context.getMessage("key", new Object[] {"arg
            // 0"}).
            appendArguments(sb, variable, ", new Object[] {", "}");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Writes nothing, not even the brackets, when the description has no arguments.
     */
    private void appendArguments(StringBuilder sb, VariableMetadata variable, String opening, String closing) {
        String description = variable.getDescription();
        int count = countArguments(description);
        if (count > 0) {
            sb.append(opening);
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append("\"arg ").append(i).append("\"");
            }
            sb.append(closing);
        }
    }

    /**
     * getFormatsByArgumentIndex sizes its array by the highest index plus one, so a lone {2}
     * counts as three arguments. Variable placeholders are stripped by removeVariables before
     * parsing. A malformed pattern makes the MessageFormat constructor throw
     * IllegalArgumentException.
     */
    private int countArguments(String description) {
        MessageFormat messageFormat = new MessageFormat(InstallerVariables.removeVariables(description));
        Format[] formats = messageFormat.getFormatsByArgumentIndex();
        return formats.length;
    }
}
