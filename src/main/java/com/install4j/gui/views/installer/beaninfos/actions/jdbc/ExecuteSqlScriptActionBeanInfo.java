/*
 * Describes the action that runs SQL scripts, for the installer editor. It adds the script source
 * selector, the script text and the script file (with an encoding), each tied to a source value.
 * It also adds the delimiter, commit and error-handling options and the error-messages variable.
 * Script properties go in the Script Execution category, and categoryMain is overridden so the
 * error variable lands there too. Validation applies the base connection checks, then requires the
 * script text or the file, depending on the chosen source.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.welneria.internal.util.Strings;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.ExecuteSqlScriptAction;
import com.install4j.runtime.beans.actions.jdbc.ScriptSource;

import java.util.List;

@InheritedBeanInfo
public class ExecuteSqlScriptActionBeanInfo extends AbstractJdbcActionBeanInfo {
    private static final String PROPERTY_SCRIPT_SOURCE = "scriptSource";
    private static final String PROPERTY_SCRIPT = "script";
    private static final String PROPERTY_SCRIPT_FILE = "scriptFile";
    private static final String PROPERTY_ENCODING = "encoding";
    /**
     * These three names are public, unlike the other property constants, so code outside this
     * class can refer to them.
     */
    public static final String PROPERTY_DELIMITER = "delimiter";
    public static final String PROPERTY_COMMIT_EACH_STATEMENT = "commitEachStatement";
    public static final String PROPERTY_IGNORE_ERRORS = "ignoreErrors";

    public ExecuteSqlScriptActionBeanInfo() {
        super("Execute SQL script", "Execute a single SQL statement or a script of SQL statements.", ExecuteSqlScriptAction.class);
        addPropertyDescriptor(configureScriptExecutionProperty(Install4JPropertyDescriptor.create(PROPERTY_SCRIPT_SOURCE, getBeanClass(),
                "Script source", "You can either enter the SQL statements directly in the install4j IDE, or read a file that contains the SQL script. In both cases, installer variables will be replaced.")));
        // The shared wording is reused twice: as given for the direct script, and decapitalized
        // after "A file containing the SQL script, " for the file variant.
        String genericScriptDescription = "Either a single SQL statement or a sequence of statements separated by the configured delimiter. Installer variables will be replaced before the execution.";
        // Visible only when the script source is DIRECT; the multiline argument goes with the
        // free-form multi-statement text this property holds.
        addPropertyDescriptor(setVisibleForScriptSource(ScriptSource.DIRECT, Install4JPropertyDescriptor.create(PROPERTY_SCRIPT, getBeanClass(),
                "SQL script", genericScriptDescription + " If no delimiter is found, the entire input is treated as a single SQL statement.", "multiline")));
        // Visible only for ScriptSource.FILE. The externalOrInternal argument is passed to the
        // file descriptor next to FILES_ONLY, which blocks directories.
        addPropertyDescriptor(setVisibleForScriptSource(ScriptSource.FILE, FilePropertyDescriptor.create(PROPERTY_SCRIPT_FILE, getBeanClass(),
                "SQL script file", "A file containing the SQL script, " + Strings.decapitalize(genericScriptDescription) + "The file may also be gzipped (with the Unix gzip command line utility), the action will then automatically decompress the file on the fly.", FileSelectionMode.FILES_ONLY, "externalOrInternal")));
        // Encoding is shown only for file sources, since it applies to reading the script file and
        // not to text typed into the editor.
        addPropertyDescriptor(setVisibleForScriptSource(ScriptSource.FILE, Install4JPropertyDescriptor.create(PROPERTY_ENCODING, getBeanClass(),
                "Encoding", "The encoding of the file. If you leave this empty the system default will be used. Common encodings are UTF-8, UTF-16, ISO-8859-1.")));
        addPropertyDescriptor(configureScriptExecutionProperty(Install4JPropertyDescriptor.create(PROPERTY_DELIMITER, getBeanClass(),
                "Statement delimiter", "A regular expression that separates SQL statements. To match line breaks, enter <tt>$</tt>. If the delimited contains characters that have a special meaning in regular expressions, you have to quote them, like in <tt>\\.</tt> for a literal dot.")));
        addPropertyDescriptor(configureScriptExecutionProperty(Install4JPropertyDescriptor.create(PROPERTY_COMMIT_EACH_STATEMENT, getBeanClass(),
                "Commit each statement", "If selected, each SQL statement will be committed separately. Otherwise, the entire script will be committed at the end. If the script contains a single statement, the setting has no effect.")));
        addPropertyDescriptor(configureScriptExecutionProperty(Install4JPropertyDescriptor.create(PROPERTY_IGNORE_ERRORS, getBeanClass(),
                "Ignore errors", "If selected, errors from single SQL statements will be ignored, and processing will not be stopped. Otherwise, processing stops at the first error and a database rollback will be performed unless \"Commit each statement\" is selected.")));
        addErrorMessagesVariableNameProperty();
    }

    /**
     * Makes the descriptor a child of scriptSource and shows it only when the parent's value is
     * the given constant. Example: with FILE chosen, scriptFile and encoding show and script is
     * hidden. The == comparison is enough because enum constants are single instances.
     */
    private Install4JPropertyDescriptor setVisibleForScriptSource(ScriptSource scriptSource, Install4JPropertyDescriptor pd) {
        pd.setParentProperty(PROPERTY_SCRIPT_SOURCE);
        pd.setVisibilityDiscriminator((bean, discriminatorValue) -> discriminatorValue == scriptSource);
        return pd;
    }

    /**
     * Unlike configureConnectionProperty in the base class, this sets only the category and does
     * not hide the container key.
     */
    private Install4JPropertyDescriptor configureScriptExecutionProperty(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Script Execution");
        return pd;
    }

    /**
     * The base version would put the error-variable property in Connection. Here it goes to Script
     * Execution, and addErrorMessagesVariableNameProperty still adds the container-key hiding on
     * top.
     */
    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor pd) {
        return configureScriptExecutionProperty(pd);
    }

    @Override
    public void validateAction(Action action, List<String> actionKeys) throws BeanValidationException {
        super.validateAction(action, actionKeys);
        ScriptSource scriptSource = ((ExecuteSqlScriptAction) action).getScriptSource();
        // The switch needs a non-null source; a null value would make the switch itself throw
        // NullPointerException.
        switch (scriptSource) {
            case DIRECT:
                checkNotEmpty(PROPERTY_SCRIPT, action);
                break;
            case FILE:
                checkNotEmpty(PROPERTY_SCRIPT_FILE, action);
                break;
            // Any other source value needs no script check here, so only the base connection
            // checks apply to it.
            default:
                break;
        }
    }
}
