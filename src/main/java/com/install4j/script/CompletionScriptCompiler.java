/*
 * Compiles a completion script through the shared ScriptCompilerBase settings and returns the
 * generated class name, which is numbered when a bean owns the script and fixed otherwise.
 */
package com.install4j.script;

import com.welneria.codegen.CompilationException;
import com.welneria.settings.JavaLevel;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.ItemKind;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.IOException;

public class CompletionScriptCompiler extends ScriptCompilerBase {
    private static CompletionScriptCompiler instance = new CompletionScriptCompiler();
    /**
     * Only increments, once per bean-owned compile on this shared instance, so generated names
     * start at I4jScript_Internal_1 and never reuse the _0 name that ScriptEngine uses by default.
     */
    private int counter = 1;

    public static CompletionScriptCompiler getInstance() {
        return instance;
    }

    public String compileScript(String script, File ccuFile, BeanConfig bean, ItemKind scriptOwnerKind, String ownerName, ConfigNode ownerFormComponent, ApplicationType applicationType,
                                Class baseClass, ScriptParameter[] parameters, JavaLevel javaVersion) throws CompilationException, IOException {
        String generatedClassName;
        if (bean != null) {
            generatedClassName = "com.install4j.script.I4jScript_Internal_" + counter++;
        } else {
            // Without a bean, the fixed name code.Completion makes getCompletions add the
            // code.CompletionStatic import.
            generatedClassName = "code.Completion";
        }
        // The origin records the owner kind, the bean text (or current when there is none), the
        // owner name and the form component text (or an empty string), next to the same class name
        // the definition declares.
        compileScript(script, ccuFile, new ScriptClassDefinition(generatedClassName, scriptOwnerKind, applicationType, baseClass, parameters), generatedClassName,
                new ScriptClassOrigin(generatedClassName, scriptOwnerKind.toString(), bean != null ? bean.toString() : "current", ownerName, ownerFormComponent != null ? ownerFormComponent.toString() : ""), javaVersion);
        return generatedClassName;
    }
}
