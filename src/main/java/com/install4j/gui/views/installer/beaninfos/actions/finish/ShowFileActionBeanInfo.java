/*
 * Describes the action that opens a file with its associated application, for the installer
 * editor. The constructor registers a file property restricted to files. It sets the default
 * elevation type and the Finish screen as the target, attaches a confirmation text and adds a
 * default condition that skips unattended runs. validateBean only requires the file to be set.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.finish.ShowFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

@InheritedBeanInfo
public class ShowFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ShowFileAction> SHOW_FILE_ACTION_CLASS = ShowFileAction.class;
    private static final String PROPERTY_FILE = "file";

    public ShowFileActionBeanInfo() {
        super("Show file",
                "Show a file with the associated application. Usually, a text file or an HTML file is appropriate. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen.<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>", "Final options", true, true, null, SHOW_FILE_ACTION_CLASS);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // FILES_ONLY restricts the chooser to files, so a directory cannot be picked for this
        // property.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), "File", "The file that will be shown.", FileSelectionMode.FILES_ONLY));
        setInstallerTargetScreen(FinishedScreen.class.getName());
        // Only the i18n key ShowReadmeCheck is given; the two nulls leave the other confirmation
        // settings unset.
        setAssociatedConfirmation("${i18n:ShowReadmeCheck}", null, null);
        // Because of this default condition, the file is not opened when the installer runs
        // unattended, unless the user changes the condition.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    /**
     * Only presence of the file is checked here; whether the file exists is not examined in this
     * class.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, bean);
    }
}
