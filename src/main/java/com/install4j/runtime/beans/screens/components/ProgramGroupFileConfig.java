/*
 * Holds a program group entry that points at a file: the target file, an argument string and a
 * run-as-administrator flag. The name and icon come from its superclasses.
 */
package com.install4j.runtime.beans.screens.components;

import java.io.File;

/**
 * An entry of the program group that links to a file.
 */
public class ProgramGroupFileConfig extends ProgramGroupWithIconConfig {

    private File target;
    /**
     * Arguments start as an empty string rather than null, while the target stays null until it is
     * set.
     */
    private String arguments = "";
    private boolean runAsAdministrator;

    public File getTarget() {
        return target;
    }

    public void setTarget(File target) {
        this.target = target;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isRunAsAdministrator() {
        return runAsAdministrator;
    }

    public void setRunAsAdministrator(boolean runAsAdministrator) {
        this.runAsAdministrator = runAsAdministrator;
    }
}
