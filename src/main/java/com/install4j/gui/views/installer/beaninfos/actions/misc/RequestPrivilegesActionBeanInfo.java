/*
 * Describes the request-privileges action to the installer configuration GUI. The constructor
 * registers the action's name, description and category, then a set of per-platform property
 * descriptors, and finally the screens and the startup action it is tied to. Windows and macOS
 * each get two "try to obtain" flags and a failure flag. Linux gets a requirement value with a
 * failure flag nested under it. Unix gets a single root check. Every failure description ends with
 * the same shared note, and the uninstaller is linked to the require-installer-privileges action
 * described in the neighbouring bean info.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.PrivilegeRequirement;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;

import static com.install4j.api.beaninfo.Install4JPropertyDescriptor.create;

@InheritedBeanInfo
public class RequestPrivilegesActionBeanInfo extends SystemActionBeanInfo {

    /**
     * Kept in one constant because the name is used twice: once to create the Linux requirement
     * descriptor and once as the parent of the Linux failure flag. Both strings must match exactly
     * for the nesting to point at the requirement property.
     */
    private static final String linuxPrivilegeRequirementProperty = "linuxPrivilegeRequirement";

    /**
     * Starts with a space because it is appended directly after a sentence that ends in a period.
     * It is appended to five descriptions: the Windows, macOS and Linux failure flags, the Linux
     * requirement and the Unix root check.
     */
    private final static String failureStrategyNote = " This property overrides the \"Failure strategy\" property of the action. A separate property is necessary since the behavior " +
            "can be configured differently for Windows, macOS and Unix.";

    public RequestPrivilegesActionBeanInfo() {
        super("Request privileges", "Requests configurable administrator privileges. " +
                "On Windows Vista and higher and on macOS, the installer will be restarted with the requested " +
                "privileges or a helper process will be created that can perform certain actions in a privileged " +
                "context. When you restart the installer, you should not install files before this action." +
                "<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.</p>",
                "Miscellaneous", true, false, null, RequestPrivilegesAction.class);

        // The action itself is not set to run elevated by default, unlike the run-executable
        // action, which defaults to ELEVATE.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // The two Windows "obtain" flags split the decision by account type: one applies to an
        // admin with limited rights and the other to a non-admin user. The failure flag after them
        // decides what happens when the privileges are still missing.
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                create("obtainIfAdminWin", getBeanClass(), "Try to obtain full privileges if admin user", "" +
                        "If set and the user is an admin user with limited privileges on Vista and higher, the " +
                        "action will try to start a new process with full privileges.")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(
                create("obtainIfNormalWin", getBeanClass(), "Try to obtain full privileges if normal user", "" +
                        "If set and the user is a non-admin user, the action will either try to start a new process " +
                        "with full privileges on Vista and higher or fail on previous versions of Windows.")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(
                create("failIfNotObtainedWin", getBeanClass(), "Show failure if requested privileges cannot be obtained", "" +
                        "If set and the privileges required above could not be obtained a " +
                        "failure message will be shown and the installation will be canceled." + failureStrategyNote)));

        // The macOS flags mirror the Windows pair. The difference is whose password the user must
        // enter: their own as an admin, or that of an admin account as a normal user.
        addPropertyDescriptor(PropertyCategories.macCategory(
                create("obtainIfAdminMac", getBeanClass(), "Try to obtain root privileges if admin user", "" +
                        "If set and the user is an admin user, the action will try to start a new process " +
                        "with root privileges. The user will have to enter his password.")));

        addPropertyDescriptor(PropertyCategories.macCategory(
                create("obtainIfNormalMac", getBeanClass(), "Try to obtain root privileges if normal user", "" +
                        "If set and the user is a non-admin user, the action will try to start a new process " +
                        "with root privileges. The user will have to enter the password of an admin account.")));

        addPropertyDescriptor(PropertyCategories.macCategory(
                create("failIfNotObtainedMac", getBeanClass(), "Show failure if requested privileges cannot be obtained", "" +
                        "If set and the privileges required above could not be obtained a " +
                        "failure message will be shown and the installation will be canceled." + failureStrategyNote)));

        // Unlike the boolean flags of the other platforms, this property holds a
        // PrivilegeRequirement value. Its OBTAIN constant controls the visibility of the Linux
        // failure flag below.
        addPropertyDescriptor(PropertyCategories.linuxCategory(
                create(linuxPrivilegeRequirementProperty, getBeanClass(), "Linux privilege requirement", "" +
                        "If set to \"Root\" the installer must be started as root, otherwise a failure message will be " +
                        "shown and the installation will be canceled." + failureStrategyNote +
                        "<p>" + "If set to \"Try to obtain privileges\" the installer will start a helper process with pkexec in GUI mode " +
                        "and with sudo or su in console mode." + "</p>")));

        // Only visible when the Linux privilege requirement is set to obtain privileges
        addPropertyDescriptor(
                create("failIfNotObtainedLinux", getBeanClass(), "Show failure if requested privileges cannot be obtained", "" +
                        "If set and the privileges required above could not be obtained a " +
                        "failure message will be shown and the installation will be canceled." + failureStrategyNote)
                        .setParentProperty(linuxPrivilegeRequirementProperty)
                        .setVisibilityDiscriminator((bean, value) -> value == PrivilegeRequirement.OBTAIN));

        // Unix offers only a root check, with no option to obtain privileges.
        addPropertyDescriptor(PropertyCategories.unixCategory(
                create("failIfNotRootUnix", getBeanClass(), "Show failure if current user is not root", "" +
                        "If set and the current user is not root a " +
                        "failure message will be shown and the installation will be canceled." + failureStrategyNote)));

        // This descriptor has no platform category, so it is filed under an explicit "Error
        // Handling" category instead.
        addPropertyDescriptor(create("updateInstallationDirectory", getBeanClass(), "Fall back to user specific installation directory", "" +
                "If administrator privileges cannot be obtained change the installation directory to a user-specific default value.")
                .setPropertyCategory("Error Handling"));

        // Both the installer and the uninstaller variants of this action target the "#startup"
        // screen.
        setInstallerTargetScreen("#startup");
        setUninstallerTargetScreen("#startup");
        // The link is by class name. It ties the uninstaller to the action that requires the
        // privileges obtained here during installation.
        setUninstallerStartupAction(RequireInstallerPrivilegesAction.class.getName());
    }
}
