package com.install4j.runtime.beans.actions;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.installer.helper.Script;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The compiled form of the script properties of actions. The compiler turns each script into a
 * subclass of Script; when the installer loads its beans, it registers the compiled script of each
 * script property here, and the actions run them through evaluate.
 */
public class CompiledScripts {

    private static final Map<ScriptProperty, Script> scripts = new ConcurrentHashMap<>();

    private CompiledScripts() {
    }

    public static void register(ScriptProperty scriptProperty, Script script) {
        scripts.put(scriptProperty, script);
    }

    /**
     * Runs the compiled script of the property with the given parameters and returns its result.
     */
    public static Object evaluate(ScriptProperty scriptProperty, Object... parameters) throws Exception {
        Script script = scripts.get(scriptProperty);
        if (script == null) {
            throw new IllegalStateException("The script has not been compiled: " + scriptProperty);
        }
        return script.execute(parameters);
    }
}
