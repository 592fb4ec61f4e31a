/*
 * Sets up compiler variables that nest, that use the builtin sys.version (which takes the
 * application version 2.5), and that refer to each other in a loop. The tests then check plain and
 * escaped expansion, the errors for undefined and recursive variables, and that a resolver holding
 * overrides applies only to the thread it was set on. Each test builds its own project, so
 * resolver state never carries between tests.
 */
package com.install4j.config;

import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableTable;
import com.melmedor.config.VariableException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VariableResolverTest {

    private static ProjectConfig project() {
        ProjectConfig project = new ProjectConfig();
        project.getApplicationsSection().setVersion("2.5");
        VariableTable vars = project.getApplicationsSection().getCompilerVariables();
        vars.setValue("dir", "C:\\apps");
        // home nests dir and the builtin sys.version, giving C:\apps\2.5.
        vars.setValue("home", "${compiler:dir}\\${compiler:sys.version}");
        // loopA and loopB refer to each other, so expanding either one cycles.
        vars.setValue("loopA", "x${compiler:loopB}");
        vars.setValue("loopB", "${compiler:loopA}");
        return project;
    }

    @Test
    void compilerVariablesExpandNestedBuiltinAndEscaped() {
        VariableResolver context = project().getCurrentContext();
        // home expands in two levels to C:\apps\2.5, and the literal "/bin" is then appended.
        assertEquals("C:\\apps\\2.5/bin", context.replaceVariables("${compiler:home}/bin"));
        // The escaped form doubles each backslash in the result.
        assertEquals("C:\\\\apps\\\\2.5", context.replaceVariablesEscaped("${compiler:home}"));
        assertEquals("v2.5", context.replaceVariables("v${compiler:sys.version}"));
        assertEquals("plain", context.replaceVariables("plain"));
    }

    @Test
    void undefinedAndRecursiveVariablesFailTheReplacement() {
        VariableResolver context = project().getCurrentContext();
        // An undefined variable throws instead of being left in the text.
        VariableException undefined = assertThrows(VariableException.class, () -> context.replaceVariables("${compiler:nope}/lib"));
        assertTrue(undefined.getMessage().contains("'nope' has not been defined"), undefined.getMessage());
        VariableException loop = assertThrows(VariableException.class, () -> context.replaceVariables("${compiler:loopA}"));
        assertTrue(loop.getMessage().contains("recursive replacement of variable 'loopA'"), loop.getMessage());
        // The cycle check leaves the resolver usable afterwards.
        assertEquals("C:\\apps", context.replaceVariables("${compiler:dir}"));
    }

    @Test
    void overridesReplaceDefinedValuesOnlyInTheirOwnThreadContext() throws Exception {
        ProjectConfig project = project();
        Variable override = new Variable(project);
        override.setName("dir");
        override.setValue("/opt");
        Map<String, Map<String, Variable>> overrides = new HashMap<>();
        // The override map is keyed by null and maps the variable name dir to its override.
        overrides.put(null, Collections.singletonMap("dir", override));

        VariableResolver context = project.createContext();
        context.setVariableOverrides(overrides);
        project.setCurrentContext(context);
        assertSame(context, project.getCurrentContext());
        // The override replaces dir inside the nested home variable, while sys.version still
        // resolves to 2.5.
        assertEquals("/opt\\2.5", project.getCurrentContext().replaceVariables("${compiler:home}"));
        // On a pool thread, getCurrentContext() returns a resolver without the override, so dir
        // keeps its defined value.
        String otherThread = CompletableFuture.supplyAsync(() -> project.getCurrentContext().replaceVariables("${compiler:dir}")).get();
        assertEquals("C:\\apps", otherThread);
    }
}
