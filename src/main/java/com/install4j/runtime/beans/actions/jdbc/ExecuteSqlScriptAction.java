/*
 * Holds the settings for running an SQL script: whether it comes from direct text or a file, the
 * text or file itself, and the file encoding. It also holds the delimiter between statements and
 * switches for committing after each statement and ignoring errors.
 */
package com.install4j.runtime.beans.actions.jdbc;

import java.io.File;

/**
 * Executes the statements of an SQL script.
 */
public class ExecuteSqlScriptAction extends AbstractJdbcAction {

    /**
     * DIRECT is the default source. script and scriptFile are both kept whichever source is
     * chosen.
     */
    private ScriptSource scriptSource = ScriptSource.DIRECT;
    private String script = "";
    private File scriptFile;
    private String encoding = "";
    /**
     * The default delimiter is a semicolon, and any string is accepted.
     */
    private String delimiter = ";";
    /**
     * Both switches start false.
     */
    private boolean commitEachStatement = false;
    private boolean ignoreErrors = false;

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public File getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isCommitEachStatement() {
        return commitEachStatement;
    }

    public void setCommitEachStatement(boolean commitEachStatement) {
        this.commitEachStatement = commitEachStatement;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
}
