package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import javax.swing.JComponent;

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

    /**
     * In GUI mode the form component has no effect, so it shows nothing.
     */
    @Override
    public JComponent createCenterComponent() {
        return null;
    }
}
