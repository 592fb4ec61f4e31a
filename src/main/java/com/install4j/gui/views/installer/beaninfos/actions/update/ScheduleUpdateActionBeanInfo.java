/*
 * Describes the schedule-update action to the editor. The constructor registers five properties
 * and puts the two retry limits into a shared error-handling category. validateBean requires the
 * installer file and the version. Arguments and both retry limits may stay empty as far as this
 * class is concerned.
 */
package com.install4j.gui.views.installer.beaninfos.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.update.ScheduleUpdateAction;

@InheritedBeanInfo
public class ScheduleUpdateActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String installerFileProperty = "installerFile";
    private static final String versionProperty = "version";
    private static final String argumentsProperty = "arguments";
    private static final String maxTriesProperty = "maxTries";
    private static final String maxCancelCountProperty = "maxCancelCount";
    /**
     * Both retry descriptors pass this one constant to setPropertyCategory, which keeps them under
     * the same category name; a typo in a separate literal would split them apart.
     */
    private static final String errorHandlingCategory = "Installation Error Handling";

    public ScheduleUpdateActionBeanInfo() {
        super("Schedule update installation", "Schedule a downloaded media file to be started upon the next start of a launcher configured accordingly or by calling UpdateChecker.executeScheduledUpdate().", "Update", true, false, null, ScheduleUpdateAction.class);
        // This matches the NONE default with the extra true flag used by the other update actions
        // in this package.
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(installerFileProperty, getBeanClass(), "Installer file", "The downloaded installer or macOS single bundle archive."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(versionProperty, getBeanClass(), "Version", "The version of the new installer."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Installer arguments", "Optional additional arguments that should be passed to the installer."));
        // The two limits are separate bean properties. maxTries counts runs that ended in an
        // error, and maxCancelCount counts runs the user cancelled. setPropertyCategory returns
        // the descriptor, so the call chains inside addPropertyDescriptor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(maxTriesProperty, getBeanClass(), "Maximum retries on error", "The maximum number of the times the installer will be executed if an error occurs during installation. Retry is inhibited for one day after an error.").setPropertyCategory(errorHandlingCategory));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(maxCancelCountProperty, getBeanClass(), "Maximum retries on cancel", "The maximum number of the times the installer will be executed if it was cancelled by the user. Retry is inhibited for one day after cancellation.").setPropertyCategory(errorHandlingCategory));
    }

    /**
     * The installer file is checked before the version. An empty arguments string or an unset
     * retry limit passes validation.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(installerFileProperty, bean);
        checkNotEmpty(versionProperty, bean);
    }
}
