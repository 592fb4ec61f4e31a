package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * A form component that is only active in console mode, where its script talks to the user.
 */
public class ConsoleHandlerFormComponent extends SystemFormComponent {

    private ScriptProperty consoleScript;

    public ScriptProperty getConsoleScript() {
        return consoleScript;
    }

    public void setConsoleScript(ScriptProperty consoleScript) {
        this.consoleScript = consoleScript;
    }
}
