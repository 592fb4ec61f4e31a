/*
 * Describes the action that reads a response file back into installer variables. The constructor
 * registers the file, an exclusion list, an overwrite strategy and a switch for registering the
 * loaded variables. It defines no validation of its own. Per the help text, an empty file means
 * the response.varfile that a previous installer saved in the installation directory, and the
 * editor shows that case as "[Default]".
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.OverwriteStrategy;

@InheritedBeanInfo
public class LoadResponseFileActionBeanInfo extends SystemActionBeanInfo {

    private static final String FILE = "file";
    private static final String EXCLUDED_VARIABLES = "excludedVariables";
    private static final String OVERWRITE_STRATEGY = "overwriteStrategy";
    private static final String REGISTER_FOR_RESPONSE_FILE = "registerForResponseFile";

    public LoadResponseFileActionBeanInfo() {
        super("Load a response file", "Load a response file that has previously been saved with the \"Create a response file\" action.",
                "Persistence of installer variables", true, false, null, LoadResponseFileAction.class);

        // setEmptyMessage is chained on the created descriptor, and its result is what gets
        // registered. "[Default]" labels the empty value that falls back to response.varfile.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "File", "The response file that should be loaded. " +
                "If empty, the action will try to load the automatically created response file named <tt>response.varfile</tt> that has been saved by a previous installer " +
                "in the installation directory.", FileSelectionMode.FILES_ONLY).setEmptyMessage("[Default]"));
        // Per its help, an empty exclusion list loads every variable from the file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(EXCLUDED_VARIABLES, getBeanClass(), "Excluded variables",
                "The variables in the response file that should be ignored. If empty, all variables will be loaded." +
                        CommonProperties.listHelp("entries"), "variableName"));
        // The help text concatenates OverwriteStrategy.ON and NOT_COMMAND_LINE, so their string
        // forms appear in it. Example: with NOT_COMMAND_LINE, a variable given as -Vname=value
        // keeps its command-line value, while other already defined variables are overwritten from
        // the file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_STRATEGY, getBeanClass(), "Overwrite strategy",
                "If \"" + OverwriteStrategy.ON + "\" is selected, already defined installer variables will be overwritten by variable definitions in the response file. " +
                        "With \"" + OverwriteStrategy.NOT_COMMAND_LINE + "\", you can give priority to command line variable definitions of the form <tt>-Vname=value</tt>, " +
                        "but still overwrite previous variable definitions for other variables."));
        // Per its help, excluded variables and names starting with "sys." are not registered.
        // Leaving this off can make a later response file miss variables whose form screens were
        // never shown.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGISTER_FOR_RESPONSE_FILE, getBeanClass(), "Register variables for response file",
                "If selected, all variables in the response file will be registered as response file variables, except for variables that are excluded " +
                        "or system variables (starting with \"sys.\"). Response file created by subsequent \"Create a response file\" actions and the automatically created response file " +
                        "by the installer will contain these variables. " +
                        "<p>Note that form screens register bound variables for response files only when they are displayed, so if this option is deselected, " +
                        "the response file created by an update installation may not contain all variables from the original installation.</p>"));
    }
}
