/*
 * Shared instance that compiles static-member scripts, wrapping each in a CompletionSource with an
 * origin labelled Static members, and returns the class name it used.
 */
package com.install4j.script;

import com.welneria.codegen.CompilationException;
import com.welneria.settings.JavaLevel;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.IOException;

public class ScriptEngine extends ScriptCompilerBase {
    private static ScriptEngine instance = new ScriptEngine();

    public static ScriptEngine getInstance() {
        return instance;
    }

    public String compileStaticScript(String script, File ccuFile, JavaLevel javaVersion) throws CompilationException, IOException {
         // The default name is the one that ScriptClassDefinition.getCompletions imports statically.
         return compileStaticScript(script, ccuFile, javaVersion, "com.install4j.script.I4jScript_Internal_0");
    }

    /**
     * scriptName serves both as the CompletionSource input and as the class name passed to the
     * compiler, and it is what gets returned.
     */
    public String compileStaticScript(String script, File ccuFile, JavaLevel javaVersion, String scriptName) throws IOException, CompilationException {
        compileScript(script, ccuFile, new CompletionSource(scriptName), scriptName, new ScriptClassOrigin(scriptName, "Static members", "", "", ""), javaVersion);
        return scriptName;
    }
}
