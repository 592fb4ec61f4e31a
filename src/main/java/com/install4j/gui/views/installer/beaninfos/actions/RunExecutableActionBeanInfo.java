/*
 * Describes the action that runs an external executable or batch file. The constructor registers
 * properties in four groups. The core group holds the executable, working directory, arguments,
 * wait flag and logging flag. The stdout, stderr, stdin and error-flag properties go into a
 * Redirection category, and the parent-environment flag and specific variables go into an
 * Environment Variables category. The Windows console flags come last, where keeping the console
 * depends on showing it. Finally a custom editor is bound to the environment variables property,
 * and validateBean requires both an executable and a working directory.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.binding.PropertyEditorBinding;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.gui.views.installer.beaninfos.editors.EnvironmentVariablesEditor;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;

public class RunExecutableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String EXECUTABLE_PROPERTY = "executable";
    private static final String WORKING_DIRECTORY_PROPERTY = "workingDirectory";
    private static final String WAIT_PROPERTY = "wait";

    private static final String LOG_ARGUMENTS_PROPERTY = "logArguments";

    private static final String STDOUT_FILE_PROPERTY = "stdoutFile";
    private static final String STDERR_FILE_PROPERTY = "stderrFile";
    private static final String STDIN_FILE_PROPERTY = "stdinFile";
    private static final String FAIL_ON_REDIRECTION_ERROR_PROPERTY = "failOnRedirectionError";

    private static final String INCLUDE_PARENT_ENVIRONMENT_PROPERTY = "includeParentEnvironmentVariables";
    private static final String ENVIRONMENT_VARIABLES_PROPERTY = "environmentVariables";

    private static final String SHOW_WINDOWS_CONSOLE_PROPERTY = "showWindowsConsole";
    private static final String KEEP_CONSOLE_WINDOW_PROPERTY = "keepConsoleWindow";

    /**
     * This is an alias of the property name, passed as the extra fifth argument when the
     * environment variables descriptor is created, so changing the property name changes this key
     * too.
     */
    private static final String ENVIRONMENT_VARIABLES_KEY = ENVIRONMENT_VARIABLES_PROPERTY;

    public RunExecutableActionBeanInfo() {
        super("Run executable or batch file",
                "Runs an executable or a Windows batch file. The action can optionally wait for termination of the executable.",
                "Miscellaneous", true, false, null, RunExecutableAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(EXECUTABLE_PROPERTY, getBeanClass(), "Executable", "The file that should be executed. Please do not add arguments here, there is a separate \"Arguments\" property."));

        // DIRECTORIES_ONLY restricts the chooser to directories; validateBean also requires this
        // property.
        addPropertyDescriptor(FilePropertyDescriptor.create(WORKING_DIRECTORY_PROPERTY, getBeanClass(), "Working directory", "The working directory for the execution.", FileSelectionMode.DIRECTORIES_ONLY));
        // The arguments property name is a string literal rather than a constant and also feeds
        // listDescriptionSuffix, so both occurrences must change together if it is renamed.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("arguments", getBeanClass(), "Arguments", "The arguments passed to the executable. " +
                "Please note that in the property sheet, arguments have to be separated by semicolons (;) and in the edit dialog each argument starts on a new line." + ActionPropertyHelper.listDescriptionSuffix("arguments")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(WAIT_PROPERTY, getBeanClass(), "Wait for termination", "If the action should wait for termination of the process and check if the return value is 0."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(LOG_ARGUMENTS_PROPERTY, getBeanClass(), "Log arguments", "If the arguments should be written into the log file or " +
                "not. Disabled by default due to security reasons."));

        // categoryRedirection sets the category on the freshly created descriptor and returns the
        // same object, so wrapping the create call groups it before registration.
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(STDOUT_FILE_PROPERTY, getBeanClass(), "Redirection file for stdout",
                "A file to which the stdout output of the executed process is saved. If empty, the stdout output will be discarded.")));

        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(STDERR_FILE_PROPERTY, getBeanClass(), "Redirection file for stderr",
                "A file to which the stderr output of the executed process is saved. If empty, the stderr output will be discarded.")));

        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(STDIN_FILE_PROPERTY, getBeanClass(), "Redirection file for stdin",
                "A file which should be fed to the input stream of the executed process. If empty, the stdin input will be empty.")));

        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(FAIL_ON_REDIRECTION_ERROR_PROPERTY, getBeanClass(), "Fail for redirection errors",
                "If selected, the action fails if the redirection files cannot be accessed. Otherwise, those errors are silently ignored.")));

        // categoryEnvironmentVariables works the same way as categoryRedirection and groups these
        // two descriptors under Environment Variables.
        addPropertyDescriptor(categoryEnvironmentVariables(Install4JPropertyDescriptor.create(INCLUDE_PARENT_ENVIRONMENT_PROPERTY, getBeanClass(), "Include parent environment variables",
                "If selected, the environment variables of the parent process (the installer) will be set. Otherwise, only the environment variables in the \"Specific environment variables\" will be set.")));

        // The description is built from a fixed part plus a suffix from
        // definitionsDescriptionSuffix, and the key argument follows the description.
        addPropertyDescriptor(categoryEnvironmentVariables(Install4JPropertyDescriptor.create(ENVIRONMENT_VARIABLES_PROPERTY, getBeanClass(), "Specific environment variables",
                "Specify additional or modified environment variables that should be set for the executed process. Use the button to the right side to open a dialog for easy entry or enter a list of " +
                        "definitions separated by semicolons like VAR1=value1;VAR2=value2. Use previous values with the syntax \"PATH=${PATH};additional\". " +
                        "In this case the entire entry has to be quoted, otherwise the semicolon would have been a separator. Do not quote semicolons in the dialog."
                        + ActionPropertyHelper.definitionsDescriptionSuffix("variable definitions"),
                ENVIRONMENT_VARIABLES_KEY)));

        // flagWindowsProperty wraps the descriptor the same way the category helpers do, and its
        // return value is what gets registered.
        addPropertyDescriptor(ActionFlagHelper.flagWindowsProperty(Install4JPropertyDescriptor.create(SHOW_WINDOWS_CONSOLE_PROPERTY, getBeanClass(), "Show console window",
                "Show a console window with the console output of the executable. This makes only sense if a command line executable is called and has no effect on Windows 9x.")));

        // dependOn refers to the controlling flag by name, using the same constant that created
        // the show-console descriptor above.
        addPropertyDescriptor(ActionPropertyHelper.dependOn(SHOW_WINDOWS_CONSOLE_PROPERTY, Install4JPropertyDescriptor.create(KEEP_CONSOLE_WINDOW_PROPERTY, getBeanClass(), "Keep console window",
                "If selected, the console window will not be closed when the executable has finished. The user has to close the console window manually. " +
                        "This can be useful for debugging purposes. " +
                        "If the \"Wait for termination\" property is selected, the action will not terminate until the user has closed the console window.")));

        // This runs after all descriptors are added. The binding names the environment variables
        // property and EnvironmentVariablesEditor, and the helper receives this bean info.
        ActionPropertyHelper.registerEditor(new PropertyEditorBinding(ENVIRONMENT_VARIABLES_PROPERTY, EnvironmentVariablesEditor.class), this);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(EXECUTABLE_PROPERTY, bean);
        checkNotEmpty(WORKING_DIRECTORY_PROPERTY, bean);
    }

    /**
     * Public helper that mutates the given descriptor in place and returns it for nesting inside
     * addPropertyDescriptor; a null descriptor fails on setPropertyCategory.
     */
    public Install4JPropertyDescriptor categoryRedirection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Redirection");
        return descriptor;
    }

    /**
     * Same pattern as categoryRedirection, using the Environment Variables category.
     */
    public Install4JPropertyDescriptor categoryEnvironmentVariables(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Environment Variables");
        return descriptor;
    }
}
