/*
 * Describes the action that checks for running launchers and additional executables. The
 * constructor registers six properties, sets no elevation as the default and QUIT as the default
 * failure strategy. As a SequenceValidator it answers placement questions with fixed values,
 * whatever beans or list it is given: getInsertIndex returns 0 and isBarrier returns false.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.misc.CheckRunningProcessesAction;

import java.util.List;

@InheritedBeanInfo
public class CheckRunningProcessesActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {

    private static final String INCLUDE_LAUNCHERS = "includeLaunchers";
    private static final String ADDITIONAL_EXECUTABLES = "additionalExecutables";
    private static final String CLOSE_STRATEGY = "closeStrategy";
    private static final String ALLOW_IGNORE = "allowIgnore";
    private static final String TIME_OUT = "timeOut";
    private static final String MESSAGE = "message";

    public CheckRunningProcessesActionBeanInfo() {
        super("Check for running processes", "Check for installed launchers and additional running processes on Windows and macOS.", "Miscellaneous", true, false, null, CheckRunningProcessesAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INCLUDE_LAUNCHERS, getBeanClass(), "Include launchers",
                "If selected, the operation will check for running launchers in the current installation directory."));
        // Example from the help: a relative entry such as tool.exe is compared by file name only,
        // so it matches wherever that executable runs. An entry prefixed with
        // ${installer:sys.installationDir}/ ties the check to the installation directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(ADDITIONAL_EXECUTABLES, getBeanClass(), "Additional executables",
                CommonProperties.fileHelp("additional executables", "that should be checked")
                        + " From relative files, only the file name is used for comparison. This enables checking for executables with an unknown location. "
                        + "To reference executables relative to your installation directory, please prefix them with ${installer:sys.installationDir}/. This is an optional property.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(CLOSE_STRATEGY, getBeanClass(), "Close strategy",
                "The strategy used when processes are running."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ALLOW_IGNORE, getBeanClass(), "Ignore button",
                "Add an ignore button to the dialog. The action will return successfully if the user clicks this button."));
        // Per its help, the value is in milliseconds and applies to the soft close strategy, so
        // 5000 allows five seconds.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TIME_OUT, getBeanClass(), "Time out for close",
                "The time out for the soft close strategy in milliseconds."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(MESSAGE, getBeanClass(), "Message",
                "The message to be displayed at the top of the dialog."));
        // Set after all descriptors are registered; a failed check defaults to quitting.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
    }

    /**
     * Returns 0 for any bean and list, so the position handed back is always the start of the
     * list; neither argument is read.
     */
    @Override
    public int getInsertIndex(Bean bean, List list) {
        return 0;
    }

    /**
     * Never reports a barrier, for any pair of beans.
     */
    @Override
    public boolean isBarrier(Bean bean1, Bean bean2) {
        return false;
    }
}
