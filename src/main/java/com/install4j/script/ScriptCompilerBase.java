/*
 * Holds the compiler settings shared by the script compilers: a classpath extended with the jars
 * in the extensions directory, a fixed Java level, line counts recorded on each origin after
 * compiling, and output rewritten by InstallerUtil.insertBeanNames.
 */
package com.install4j.script;

import com.welneria.codegen.CodeWrapper;
import com.welneria.codegen.ScriptCompiler;
import com.welneria.internal.util.Strings;
import com.welneria.settings.JavaLevel;
import com.install4j.Install4JApplication;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class ScriptCompilerBase extends ScriptCompiler<ScriptClassOrigin> {

    public final static JavaLevel javaVersion = JavaLevel.JAVA_1_6;

    @Override
    protected void extendClasspath(StringBuffer cp) {
        // listFiles yields null when the directory is missing or unreadable, leaving the classpath
        // unchanged; the .jar match ignores case, and each entry is preceded by a path separator.
        File[] files = Install4JApplication.getInstance().getExtensionsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".jar")) {
                    cp.append(File.pathSeparatorChar);
                    cp.append(file.getPath());
                }
            }
        }
    }

    @Override
    protected JavaLevel getJavaVersion() {
        return javaVersion;
    }

    @Override
    protected void afterCompile(ScriptClassOrigin scriptClassOrigin, CodeWrapper codeWrapper) {
        super.afterCompile(scriptClassOrigin, codeWrapper);
        if (scriptClassOrigin != null) {
            // The source's line count is its newlines plus one, so a source with one newline
            // counts 2; a null origin skips the recording.
            scriptClassOrigin.setLineCounts(codeWrapper.getHeaderLines(), codeWrapper.getLineOffset(), Strings.countChar('\n', codeWrapper.getSource())+1);
        }
    }

    @Override
    protected String postProcessOutput(String s, LinkedHashMap<String, ScriptClassOrigin> stringScriptClassOriginLinkedHashMap) {
        return InstallerUtil.insertBeanNames(s, stringScriptClassOriginLinkedHashMap);
    }
}
