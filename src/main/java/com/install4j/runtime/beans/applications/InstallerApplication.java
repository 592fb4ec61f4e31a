/*
 * Bean for the project's installer that adds four settings to the base application ones:
 * suppressing the progress dialog, a stderr log switch with its path, and a language selection
 * script. All are held in plain fields with getters and setters.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.ScriptProperty;

/**
 * The installer of the project.
 */
public class InstallerApplication extends Application {

    /**
     * No initializer, so false; the same holds for createStderrLog.
     */
    private boolean suppressProgressDialog;
    private boolean createStderrLog;
    /**
     * Empty by default and stored independently of createStderrLog; turning the switch off does
     * not clear this path.
     */
    private String stderrLog = "";
    /**
     * Null until a script is set.
     */
    private ScriptProperty languageSelectionScript;

    public boolean isSuppressProgressDialog() {
        return suppressProgressDialog;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        this.suppressProgressDialog = suppressProgressDialog;
    }

    public boolean isCreateStderrLog() {
        return createStderrLog;
    }

    public void setCreateStderrLog(boolean createStderrLog) {
        this.createStderrLog = createStderrLog;
    }

    public String getStderrLog() {
        return stderrLog;
    }

    public void setStderrLog(String stderrLog) {
        this.stderrLog = stderrLog;
    }

    public ScriptProperty getLanguageSelectionScript() {
        return languageSelectionScript;
    }

    public void setLanguageSelectionScript(ScriptProperty languageSelectionScript) {
        this.languageSelectionScript = languageSelectionScript;
    }
}
