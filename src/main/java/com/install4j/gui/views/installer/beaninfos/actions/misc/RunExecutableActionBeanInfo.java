/*
 * Describes the run-executable action to the configuration GUI and validates its settings. The
 * constructor registers descriptors for the executable, its rollback variant, waiting, logging,
 * stream redirection, environment variables and the Windows console. Many of these are nested
 * under a parent property: the rollback fields under the rollback switch, the return code, timeout
 * and stream waiting under "wait", and each redirection field under its stream's mode. Redirection
 * fields are visible only for one mode value. validateBean then applies the same property names to
 * a configured action, requiring the fields that the chosen options depend on and rejecting output
 * redirection that conflicts with the wait or console settings.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.converters.MapConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.EnvironmentVariablesEditor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;
import com.install4j.runtime.installer.helper.launching.InputRedirectionMode;
import com.install4j.runtime.installer.helper.launching.OutputRedirectionMode;

import static com.install4j.api.beaninfo.Install4JPropertyDescriptor.create;

@InheritedBeanInfo
public class RunExecutableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Holds the same text that the constructor passes to the superclass as the action name.
     */
    public static final String NAME = "Run executable or batch file";

    /**
     * The property-name constants are shared by descriptor creation and validation, so each string
     * must match the property name used in both places.
     */
    private static final String executableProperty = "executable";

    private static final String workingDirectoryProperty = "workingDirectory";

    private static final String waitProperty = "wait";

    private static final String timeoutProperty = "timeout";

    private static final String waitForStreamsProperty = "waitForStreams";

    private static final String returnCodeVariableProperty = "returnCodeVariable";
    private static final String useRollbackExecutableProperty = "useRollbackExecutable";
    private static final String rollbackExecutableProperty = "rollbackExecutable";
    private static final String rollbackWorkingDirectoryProperty = "rollbackWorkingDirectory";
    private static final String rollbackArgumentsProperty = "rollbackArguments";
    private static final String logArgumentsProperty = "logArguments";

    private static final String stdoutFileProperty = "stdoutFile";
    private final static String stdoutRedirectionModeProperty = "stdoutRedirectionMode";
    private final static String stdoutVariableNameProperty = "stdoutVariableName";
    private final static String updateStdoutVariableLinesProperty = "updateStdoutVariableLines";
    private final static String failOnStdoutFileErrorProperty = "failOnStdoutFileError";

    private final static String stderrFileProperty = "stderrFile";
    private final static String stderrRedirectionModeProperty = "stderrRedirectionMode";
    private final static String stderrVariableNameProperty = "stderrVariableName";
    private final static String updateStderrVariableLinesProperty = "updateStderrVariableLines";
    private final static String failOnStderrFileErrorProperty = "failOnStderrFileError";

    private final static String stdinFileProperty = "stdinFile";
    private final static String stdinRedirectionModeProperty = "stdinRedirectionMode";
    private final static String stdinStringProperty = "stdinString";
    private final static String failOnStdinFileErrorProperty = "failOnStdinFileError";

    private static final String includeParentEnvironmentVariablesProperty = "includeParentEnvironmentVariables";

    private static final String environmentVariablesProperty = "environmentVariables";

    private static final String showWindowsConsoleProperty = "showWindowsConsole";

    private static final String keepConsoleWindowProperty = "keepConsoleWindow";

    private static final String environmentVariablesEditorProperty = "environmentVariables";

    /**
     * Begins with a space so it can be appended after a description's last sentence. It is used by
     * the stdout, stderr and stdin redirection file descriptors.
     */
    private static final String relativePathsNote = " Relative paths are relative to the working directory of the installer application. In order to use a file in the installation directory, enter a path like <tt>${installer:sys.installationDir}/log.txt</tt>.";
    private static final String executableArgumentsNote = " Do not add arguments here, but use the separate \"Arguments\" property instead.";

    public RunExecutableActionBeanInfo() {
        super("Run executable or batch file", "Runs an executable or a Windows batch file. The action can optionally wait for termination of the executable.",
                "Miscellaneous", true, false, null, RunExecutableAction.class);

        // Unlike the privilege actions, this action defaults to the ELEVATE elevation type.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(create(executableProperty, getBeanClass(), "Executable", "The file that should be executed." + executableArgumentsNote));

        // DIRECTORIES_ONLY limits the chooser to directories. validateBean still requires a
        // non-empty value.
        addPropertyDescriptor(
                FilePropertyDescriptor.create(workingDirectoryProperty, getBeanClass(), "Working directory",
                "The working directory for the execution.",
                FileSelectionMode.DIRECTORIES_ONLY));

        addPropertyDescriptor(
                create("arguments", getBeanClass(), "Arguments", "The arguments passed to the executable." + CommonProperties.argumentsHelp)
        );

        // This flag is the parent of the three rollback descriptors below. validateBean requires
        // the rollback executable and working directory only while isUseRollbackExecutable() is
        // true.
        addPropertyDescriptor(create(useRollbackExecutableProperty, getBeanClass(), "Use rollback executable",
                "If selected, an executable is invoked in the case of rollback. You can configure the executable with the child " +
                        "properties. All other properties, such as redirection and environment variables are shared with the regular executable.")
                .setActionListHiddenKeys(new String[]{"noRollback"}));
        addPropertyDescriptor(CommonProperties.withParentProperty(useRollbackExecutableProperty,
                create(rollbackExecutableProperty, getBeanClass(), "Rollback executable",
                "The file that should be executed in the case of rollback." + executableArgumentsNote)));
        addPropertyDescriptor(CommonProperties.withParentProperty(useRollbackExecutableProperty,
                FilePropertyDescriptor.create(rollbackWorkingDirectoryProperty, getBeanClass(), "Rollback working directory",
                "The working directory for the execution of the rollback executable.",
                FileSelectionMode.DIRECTORIES_ONLY)));
        addPropertyDescriptor(CommonProperties.withParentProperty(useRollbackExecutableProperty,
                create(rollbackArgumentsProperty, getBeanClass(), "Rollback arguments", "The arguments passed to the rollback executable." + CommonProperties.argumentsHelp)));

        // Three things depend on this flag: the return code, timeout and stream-waiting
        // descriptors nested under it, and validateRedirection, which rejects any output mode
        // whose isWaitRequired() is true while this is off.
        addPropertyDescriptor(create(waitProperty, getBeanClass(), "Wait for termination", "If the action should wait for termination of the process and check if the return value is 0."));

        // setVariableValueClass(Integer.class) declares the variable's type to match the
        // description. A killed process is reported as -10000 rather than as an exit code.
        addPropertyDescriptor(CommonProperties.withParentProperty(waitProperty,
                create(returnCodeVariableProperty, getBeanClass(), "Variable name for return code", "" +
                        "If set, the return code will be saved to this installer variable. The type of the variable will be " +
                        "<tt>java.lang.Integer</tt>. Under Windows, this variable will always be equal to 0 if " +
                        "the \"Show console window\" option below is selected." +
                        "If a timeout has been set and the process is killed after the timeout, the return value will be -10000.", "variableName")
                        .setVariableValueClass(Integer.class)));

        addPropertyDescriptor(CommonProperties.withParentProperty(waitProperty, create(timeoutProperty, getBeanClass(), "Timeout in seconds", "" +
                "If set to a value greater than 0, the executable will be killed after that number of seconds if it does not return earlier." +
                "In that case, the return value will be -10000.")));

        addPropertyDescriptor(CommonProperties.withParentProperty(waitProperty, create(waitForStreamsProperty, getBeanClass(), "Wait for output streams", "" +
                "If selected, the action will wait until the output streams " +
                "of the process are fully written. If the process has launched child processes, this can " +
                "mean that the action will wait until those child processes " +
                "have terminated. If that is not desired, please deselect this option.")));

        addPropertyDescriptor(create(logArgumentsProperty, getBeanClass(), "Log arguments",
                "If the arguments should be written into the log file or not. Disabled by default due to security reasons."));

        // stdout and stderr share one helper. The stream name is inserted into labels and paths,
        // so "stderr" produces the label "Redirect stderr" and the file hint "/dev/stderr".
        addOutputRedirectionProperties("stdout", stdoutRedirectionModeProperty, stdoutVariableNameProperty, updateStdoutVariableLinesProperty, stdoutFileProperty, failOnStdoutFileErrorProperty);
        addOutputRedirectionProperties("stderr", stderrRedirectionModeProperty, stderrVariableNameProperty, updateStderrVariableLinesProperty, stderrFileProperty, failOnStderrFileErrorProperty);
        // stdin gets its own helper because its modes differ: it has STRING and FILE from
        // InputRedirectionMode and no variable mode.
        addStdinRedirectionProperties();

        // The wrapper sets the category and returns the same descriptor, so it can enclose
        // create(...) inline.
        addPropertyDescriptor(categoryEnvironmentVariables(create(includeParentEnvironmentVariablesProperty, getBeanClass(), "Include parent environment variables",
                "If selected, the environment variables of the " +
                        "parent process (the installer) will be set. Otherwise, only the environment variables in the " +
                        "\"Specific environment variables\" will be set. This option is ignored on macOS.")));

        // The last create argument reuses the property name as a context string. The converter
        // registered at the end of the constructor is keyed by the same name.
        addPropertyDescriptor(categoryEnvironmentVariables(create(environmentVariablesProperty, getBeanClass(), "Specific environment variables", (
                "Specify additional or modified environment variables that should be set for the executed process." +
                        "<p>Use previous values with the syntax <tt>${PATH};additional</tt>.</p>"), environmentVariablesProperty)));

        // validateRedirection treats this flag as incompatible with any output redirection mode
        // other than NONE.
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                create(showWindowsConsoleProperty, getBeanClass(), "Show console window", "" +
                        "Show a console window with the console output of the executable. This makes only sense if " +
                        "a command line executable is called.")));

        // Nested under the console flag, so this option is configured only together with it.
        addPropertyDescriptor(CommonProperties.withParentProperty(showWindowsConsoleProperty,
                create(keepConsoleWindowProperty, getBeanClass(), "Keep console window",
                        "If selected, the console window will not be closed when the executable has finished. The user has to " +
                                "close the console window manually. This can be useful for debugging purposes. " +
                                "If the \"Wait for termination\" property is selected, the action will not terminate until the user has closed " +
                                "the console window.")));

        // Registers a MapConverter for the environment-variables property, paired with
        // EnvironmentVariablesEditor, on this bean info.
        CommonProperties.addPropertyConverter(
                new MapConverter(environmentVariablesProperty,
                        EnvironmentVariablesEditor.class),
                this);
    }



    /**
     * Adds the mode property in the "Redirection" category, then four dependents nested under it.
     * The variable name and the per-line update flag apply to VARIABLE, and the file and
     * fail-on-error flag apply to FILE, so at most one pair is shown at a time.
     */
    private void addOutputRedirectionProperties(String streamName, String redirectionModeProperty, String variableNameProperty, String updateVariableLinesProperty, String fileProperty, String failOnFileErrorProperty) {
        addPropertyDescriptor(categoryRedirection(create(redirectionModeProperty, getBeanClass(), "Redirect " + streamName, "Redirection mode for " + streamName)));

        // The "variableName" context marks this value as an installer variable name.
        // validateRedirection requires it to be non-empty when the mode is VARIABLE.
        addPropertyDescriptor(applyVisibilityCondition(redirectionModeProperty,
                create(variableNameProperty, getBeanClass(), "Installer variable name", "An installer variable name to which the " + streamName + " output of the executed process is saved. The contents of the variable will not be displayed in the log file.")
                .setContext("variableName"),
                OutputRedirectionMode.VARIABLE));

        addPropertyDescriptor(applyVisibilityCondition(redirectionModeProperty,
                create(updateVariableLinesProperty, getBeanClass(), "Update variable after each line", "" +
                        "If selected, the variable will be updated after each line, otherwise " +
                        "the variable will be updated once the stream is closed." +
                        "<p>" + "If you select this property, you can use a \"HTML or text display\" form component to display a live view of the output by setting its " +
                        "text to the configured installer variable and configuring the caret to follow the end of the document." + "</p>")
                , OutputRedirectionMode.VARIABLE));

        // validateRedirection requires this file whenever the mode is FILE.
        addPropertyDescriptor(applyVisibilityCondition(redirectionModeProperty,
                create(fileProperty, getBeanClass(), "Redirection file", (("A file to which the " + streamName + " output of the executed process is saved. If you specify <tt>/dev/" + streamName + "</tt>, the output will be printed to the default <tt>" + streamName + "</tt> stream of the installer application.") +
                        relativePathsNote)),
                OutputRedirectionMode.FILE));

        addPropertyDescriptor(applyVisibilityCondition(redirectionModeProperty,
                create(failOnFileErrorProperty, getBeanClass(), "Fail on error", "If selected, the action fails if the redirection file cannot be written. Otherwise, errors are silently ignored."),
                OutputRedirectionMode.FILE));

    }

    /**
     * Mirrors the output helper for stdin. STRING shows the multiline input string, and FILE shows
     * the file and its fail-on-error flag.
     */
    private void addStdinRedirectionProperties() {
        addPropertyDescriptor(categoryRedirection(create(stdinRedirectionModeProperty, getBeanClass(), "Redirect stdin", "Redirection mode for stdin")));

        addPropertyDescriptor(applyVisibilityCondition(stdinRedirectionModeProperty,
                create(stdinStringProperty, getBeanClass(), "Input string", "A string that should be fed to the input stream of the executed process.")
                        .setContext("multiline"),
                InputRedirectionMode.STRING));

        addPropertyDescriptor(applyVisibilityCondition(stdinRedirectionModeProperty,
                create(stdinFileProperty, getBeanClass(), "Redirection file", "A file which should be fed to the input stream of the executed process. If you specify <tt>/dev/stdin</tt>, the input from the default <tt>stdin</tt> stream of the installer application will be used." +
                        relativePathsNote),
                InputRedirectionMode.FILE));

        addPropertyDescriptor(applyVisibilityCondition(stdinRedirectionModeProperty,
                create(failOnStdinFileErrorProperty, getBeanClass(), "Fail on error", "If selected, the action fails if the redirection file cannot be written. Otherwise, errors are silently ignored."),
                InputRedirectionMode.FILE));
    }


    // Nests the property under the parent and shows it only when the parent has the expected value
    private Install4JPropertyDescriptor applyVisibilityCondition(String parentProperty, Install4JPropertyDescriptor property, Object expectedValue) {
        property.setParentProperty(parentProperty);
        // The lambda captures expectedValue for each call, so every descriptor keeps its own
        // condition. The comparison is by reference: it matches only when the parent's value is
        // the very same constant object, such as OutputRedirectionMode.FILE.
        property.setVisibilityDiscriminator((bean, value) -> expectedValue == value);
        return property;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(executableProperty, bean);
        checkNotEmpty(workingDirectoryProperty, bean);
        // The cast assumes the validated bean is a RunExecutableAction, the bean class passed to
        // the superclass.
        RunExecutableAction runExecutableAction = (RunExecutableAction) bean;
        if (runExecutableAction.isUseRollbackExecutable()) {
            checkNotEmpty(rollbackExecutableProperty, bean);
            checkNotEmpty(rollbackWorkingDirectoryProperty, bean);
        }

        validateRedirection(bean, stderrRedirectionModeProperty, stderrFileProperty, stderrVariableNameProperty);
        validateRedirection(bean, stdoutRedirectionModeProperty, stdoutFileProperty, stdoutVariableNameProperty);
        // For stdin, the "string" slot is the input string property rather than a variable name.
        validateRedirection(bean, stdinRedirectionModeProperty, stdinFileProperty, stdinStringProperty);
    }

    /**
     * Reads the mode through getPropertyValue and requires the field that mode uses: FILE of
     * either enum needs the file, while VARIABLE or STRING needs the string property. Any other
     * value needs neither. For example, stdout mode VARIABLE requires stdoutVariableName, and
     * stdin mode STRING requires stdinString.
     */
    private void validateRedirection(Bean bean, String redirectionModeProperty, String fileProperty, String stringProperty) throws BeanValidationException {
        Object value = getPropertyValue(redirectionModeProperty, bean);
        if (value == OutputRedirectionMode.FILE || value == InputRedirectionMode.FILE) {
            checkNotEmpty(fileProperty, bean);
        } else if (value == OutputRedirectionMode.VARIABLE || value == InputRedirectionMode.STRING) {
            checkNotEmpty(stringProperty, bean);
        }
        RunExecutableAction runExecutableAction = (RunExecutableAction) bean;
        // Only output modes reach these checks, so stdin redirection is accepted whatever the wait
        // and console settings are.
        if (value instanceof OutputRedirectionMode) {
            OutputRedirectionMode mode = (OutputRedirectionMode) value;
            // The wait check comes before the console check. If both conflicts apply, only the
            // wait message is thrown, naming the mode property as the failing field.
            if (!runExecutableAction.isWait() && mode.isWaitRequired()) {
                throw new BeanValidationException("The redirection mode \"" + value + "\" requires that the \"Wait for termination\" property is selected.", redirectionModeProperty);
            }
            // Any output mode other than NONE is rejected while the console window is shown. For
            // example, stdout set to FILE with the console selected passes the file check and then
            // fails here.
            if (runExecutableAction.isShowWindowsConsole() && mode != OutputRedirectionMode.NONE) {
                throw new BeanValidationException("The redirection mode \"" + value + "\" requires that the \"Show console window\" property is not selected.", redirectionModeProperty);
            }
        }
    }

    /**
     * Sets the category and returns the same descriptor so that it can wrap a create(...) call
     * inline. It is used for all three redirection mode properties.
     */
    public Install4JPropertyDescriptor categoryRedirection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Redirection");
        return descriptor;
    }

    /**
     * Same pattern as categoryRedirection. It is used for both environment-variable descriptors.
     */
    public Install4JPropertyDescriptor categoryEnvironmentVariables(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Environment Variables");
        return descriptor;
    }

}
