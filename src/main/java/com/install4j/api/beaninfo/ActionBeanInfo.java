package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

/**
 * Base class of the bean infos of actions. Besides the settings of all beans, it keeps where the
 * IDE places a new action, which screen, confirmation and startup action go with it and the
 * defaults of its elevation and failure handling.
 */
public class ActionBeanInfo extends Install4JBeanInfo {

    public static final String ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE = "defaultActionElevationType";
    public static final String ATTRIBUTE_RESTRICT_ACTION_ELEVATION_TYPE = "restrictActionElevationType";
    public static final String ATTRIBUTE_PREFERRED_TARGET_INSTALLER_SCREEN = "preferredTargetInstallerScreen";
    public static final String ATTRIBUTE_PREFERRED_TARGET_UNINSTALLER_SCREEN = "preferredTargetUninstallerScreen";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION = "associatedConfirmation";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION_INIT_SCRIPT = "associatedConfirmationInitScript";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION_VISIBILITY_SCRIPT = "associatedConfirmationVisibilityScript";
    public static final String ATTRIBUTE_ASSOCIATED_SCREEN = "associatedScreen";
    public static final String ATTRIBUTE_ASSOCIATED_STARTUP_ACTION = "associatedStartupAction";
    public static final String ATTRIBUTE_COMPLEMENTARY_STARTUP_LINK = "complementaryStartupLink";
    public static final String ATTRIBUTE_COMPLEMENTARY_STARTUP_ACTION = "complementaryStartupAction";
    public static final String ATTRIBUTE_DEFAULT_FAILURE_STRATEGY = "defaultFailureStrategy";
    public static final String ATTRIBUTE_DEFAULT_ERROR_MESSAGE = "defaultErrorMessage";
    public static final String ATTRIBUTE_FULL_PRIVILEGES_REQUIRED = "fullPrivilegesRequired";

    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Action> beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Action> beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    public void setDefaultActionElevationType(ActionElevationType actionElevationType) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE, actionElevationType);
    }

    /**
     * With restrict set, the user cannot change the elevation type of the action.
     */
    public void setDefaultActionElevationType(ActionElevationType actionElevationType, boolean restrict) {
        setDefaultActionElevationType(actionElevationType);
        getBeanDescriptor().setValue(ATTRIBUTE_RESTRICT_ACTION_ELEVATION_TYPE, restrict);
    }

    /**
     * The class name of the installer screen to which the IDE offers to add the action.
     */
    public void setInstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_PREFERRED_TARGET_INSTALLER_SCREEN, screenClassName);
    }

    /**
     * The class name of the uninstaller screen to which the IDE offers to add the action.
     */
    public void setUninstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_PREFERRED_TARGET_UNINSTALLER_SCREEN, screenClassName);
    }

    /**
     * A confirmation check box that the IDE offers to add to the screen of the action, with its
     * text and optional initialization and visibility scripts.
     */
    public void setAssociatedConfirmation(String confirmationText, String initScript, String visibilityScript) {
        getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_CONFIRMATION, confirmationText);
        if (initScript != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_CONFIRMATION_INIT_SCRIPT, initScript);
        }
        if (visibilityScript != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_CONFIRMATION_VISIBILITY_SCRIPT, visibilityScript);
        }
    }

    /**
     * The class name of the screen that the action needs.
     */
    public void setAssociatedScreen(String screenClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_SCREEN, screenClassName);
    }

    /**
     * The class name of the action that should be in the startup sequence together with this one.
     */
    public void setAssociatedStartupAction(String actionClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_STARTUP_ACTION, actionClassName);
    }

    /**
     * As above; with complementaryStartupLink set, the IDE also offers a link in the startup
     * sequence of the other application.
     */
    public void setAssociatedStartupAction(String actionClassName, boolean complementaryStartupLink) {
        setAssociatedStartupAction(actionClassName);
        getBeanDescriptor().setValue(ATTRIBUTE_COMPLEMENTARY_STARTUP_LINK, complementaryStartupLink);
    }

    /**
     * The class name of the action that the uninstaller startup should get when the action is on
     * the installer startup.
     */
    public void setUninstallerStartupAction(String actionClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_COMPLEMENTARY_STARTUP_ACTION, actionClassName);
    }

    public void setDefaultFailureStrategy(FailureStrategy failureStrategy) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_FAILURE_STRATEGY, failureStrategy);
    }

    public void setDefaultErrorMessage(String errorMessage) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_ERROR_MESSAGE, errorMessage);
    }

    public void setFullPrivilegesRequired(boolean fullPrivilegesRequired) {
        getBeanDescriptor().setValue(ATTRIBUTE_FULL_PRIVILEGES_REQUIRED, fullPrivilegesRequired);
    }
}
