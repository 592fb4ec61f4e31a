/*
 * Bean holding every setting for launching one executable. It stores the command as a file,
 * working directory and arguments, plus an optional second command for rollback, waiting and
 * time-out choices, environment handling, Windows console flags, and one group each for standard
 * output, standard error and standard input. Each stream group pairs a redirection mode with a
 * variable name, string or file and a fail flag. All fields are private members behind plain
 * getter and setter pairs, with no validation and no interplay between them in this class.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.installer.helper.launching.InputRedirectionMode;
import com.install4j.runtime.installer.helper.launching.OutputRedirectionMode;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs an executable, with redirection of its standard streams to files or installer variables.
 */
public class RunExecutableAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts null; only the working directories and argument arrays have non-null defaults.
     */
    private File executable;
    /**
     * new File(".") is a relative path, so it stands for the current directory of the running
     * process at the time it is resolved.
     */
    private File workingDirectory = new File(".");
    private String[] arguments = new String[0];
    /**
     * Off by default. The three rollback fields below mirror executable, workingDirectory and
     * arguments and keep their own values, with rollbackExecutable also null until set.
     */
    private boolean useRollbackExecutable = false;
    private File rollbackExecutable;
    private File rollbackWorkingDirectory = new File(".");
    private String[] rollbackArguments = new String[0];
    /**
     * wait defaults to true and timeout to 0; both are plain values, and this class does not tie
     * one to the other.
     */
    private boolean wait = true;
    /**
     * Empty string by default, like the other variable-name fields below.
     */
    private String returnCodeVariable = "";
    private int timeout = 0;
    private boolean waitForStreams = true;
    /**
     * Defaults to true; it is stored separately from arguments and does not change them.
     */
    private boolean logArguments = true;
    /**
     * The parent-environment flag and the map are independent: the map is kept even when the flag
     * is false.
     */
    private boolean includeParentEnvironmentVariables = true;
    /**
     * LinkedHashMap keeps keys in insertion order. getEnvironmentVariables returns this live map,
     * so callers can add entries directly, while setEnvironmentVariables replaces it with whatever
     * Map is passed, including one with another order or null.
     */
    private Map<String, String> environmentVariables = new LinkedHashMap<>();
    /**
     * Both Windows console flags default to false.
     */
    private boolean showWindowsConsole = false;
    private boolean keepConsoleWindow = false;
    /**
     * Standard output group: mode NONE, empty variable name, lines flag off, no file and
     * fail-on-file-error true. stdoutFile stays null until setStdoutFile is called.
     */
    private OutputRedirectionMode stdoutRedirectionMode = OutputRedirectionMode.NONE;
    private String stdoutVariableName = "";
    private boolean updateStdoutVariableLines = false;
    private File stdoutFile;
    private boolean failOnStdoutFileError = true;
    /**
     * Same layout and defaults as the standard output group but in separate fields, so the two
     * streams can be given different modes, variables or files.
     */
    private OutputRedirectionMode stderrRedirectionMode = OutputRedirectionMode.NONE;
    private String stderrVariableName = "";
    private boolean updateStderrVariableLines = false;
    private File stderrFile;
    private boolean failOnStderrFileError = true;
    /**
     * Standard input group: a mode from InputRedirectionMode rather than OutputRedirectionMode, a
     * literal string that starts empty, a file that starts null and a fail flag that starts true.
     */
    private InputRedirectionMode stdinRedirectionMode = InputRedirectionMode.NONE;
    private String stdinString = "";
    private File stdinFile;
    private boolean failOnStdinFileError = true;

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        // Stores the given array itself, so later edits by the caller show through getArguments.
        this.arguments = arguments;
    }

    public boolean isUseRollbackExecutable() {
        return useRollbackExecutable;
    }

    public void setUseRollbackExecutable(boolean useRollbackExecutable) {
        this.useRollbackExecutable = useRollbackExecutable;
    }

    public File getRollbackExecutable() {
        return rollbackExecutable;
    }

    public void setRollbackExecutable(File rollbackExecutable) {
        this.rollbackExecutable = rollbackExecutable;
    }

    public File getRollbackWorkingDirectory() {
        return rollbackWorkingDirectory;
    }

    public void setRollbackWorkingDirectory(File rollbackWorkingDirectory) {
        this.rollbackWorkingDirectory = rollbackWorkingDirectory;
    }

    public String[] getRollbackArguments() {
        return rollbackArguments;
    }

    public void setRollbackArguments(String[] rollbackArguments) {
        this.rollbackArguments = rollbackArguments;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public String getReturnCodeVariable() {
        return returnCodeVariable;
    }

    public void setReturnCodeVariable(String returnCodeVariable) {
        this.returnCodeVariable = returnCodeVariable;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Accepts any int, including a negative value; no range is checked.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isWaitForStreams() {
        return waitForStreams;
    }

    public void setWaitForStreams(boolean waitForStreams) {
        this.waitForStreams = waitForStreams;
    }

    public boolean isLogArguments() {
        return logArguments;
    }

    public void setLogArguments(boolean logArguments) {
        this.logArguments = logArguments;
    }

    public boolean isIncludeParentEnvironmentVariables() {
        return includeParentEnvironmentVariables;
    }

    public void setIncludeParentEnvironmentVariables(boolean includeParentEnvironmentVariables) {
        this.includeParentEnvironmentVariables = includeParentEnvironmentVariables;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public boolean isShowWindowsConsole() {
        return showWindowsConsole;
    }

    public void setShowWindowsConsole(boolean showWindowsConsole) {
        this.showWindowsConsole = showWindowsConsole;
    }

    public boolean isKeepConsoleWindow() {
        return keepConsoleWindow;
    }

    public void setKeepConsoleWindow(boolean keepConsoleWindow) {
        this.keepConsoleWindow = keepConsoleWindow;
    }

    public OutputRedirectionMode getStdoutRedirectionMode() {
        return stdoutRedirectionMode;
    }

    public void setStdoutRedirectionMode(OutputRedirectionMode stdoutRedirectionMode) {
        this.stdoutRedirectionMode = stdoutRedirectionMode;
    }

    public String getStdoutVariableName() {
        return stdoutVariableName;
    }

    public void setStdoutVariableName(String stdoutVariableName) {
        this.stdoutVariableName = stdoutVariableName;
    }

    public boolean isUpdateStdoutVariableLines() {
        return updateStdoutVariableLines;
    }

    public void setUpdateStdoutVariableLines(boolean updateStdoutVariableLines) {
        this.updateStdoutVariableLines = updateStdoutVariableLines;
    }

    public File getStdoutFile() {
        return stdoutFile;
    }

    public void setStdoutFile(File stdoutFile) {
        this.stdoutFile = stdoutFile;
    }

    public boolean isFailOnStdoutFileError() {
        return failOnStdoutFileError;
    }

    public void setFailOnStdoutFileError(boolean failOnStdoutFileError) {
        this.failOnStdoutFileError = failOnStdoutFileError;
    }

    public OutputRedirectionMode getStderrRedirectionMode() {
        return stderrRedirectionMode;
    }

    public void setStderrRedirectionMode(OutputRedirectionMode stderrRedirectionMode) {
        this.stderrRedirectionMode = stderrRedirectionMode;
    }

    public String getStderrVariableName() {
        return stderrVariableName;
    }

    public void setStderrVariableName(String stderrVariableName) {
        this.stderrVariableName = stderrVariableName;
    }

    public boolean isUpdateStderrVariableLines() {
        return updateStderrVariableLines;
    }

    public void setUpdateStderrVariableLines(boolean updateStderrVariableLines) {
        this.updateStderrVariableLines = updateStderrVariableLines;
    }

    public File getStderrFile() {
        return stderrFile;
    }

    public void setStderrFile(File stderrFile) {
        this.stderrFile = stderrFile;
    }

    public boolean isFailOnStderrFileError() {
        return failOnStderrFileError;
    }

    public void setFailOnStderrFileError(boolean failOnStderrFileError) {
        this.failOnStderrFileError = failOnStderrFileError;
    }

    public InputRedirectionMode getStdinRedirectionMode() {
        return stdinRedirectionMode;
    }

    public void setStdinRedirectionMode(InputRedirectionMode stdinRedirectionMode) {
        this.stdinRedirectionMode = stdinRedirectionMode;
    }

    public String getStdinString() {
        return stdinString;
    }

    public void setStdinString(String stdinString) {
        this.stdinString = stdinString;
    }

    public File getStdinFile() {
        return stdinFile;
    }

    public void setStdinFile(File stdinFile) {
        this.stdinFile = stdinFile;
    }

    public boolean isFailOnStdinFileError() {
        return failOnStdinFileError;
    }

    public void setFailOnStdinFileError(boolean failOnStdinFileError) {
        this.failOnStdinFileError = failOnStdinFileError;
    }
}
