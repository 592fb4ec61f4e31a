/*
 * Describes the desktop-integration action that binds a file extension to a launcher, declaring
 * which properties the action exposes and how they are checked. The constructor registers four
 * properties for all platforms, three for Windows and three for macOS. Each descriptor is built
 * from a name constant and wrapped by an ActionFlagHelper call that sets its platform scope. The
 * constructor then links the action to the file associations screen. validateBean rejects a bean
 * whose extension, description or launcher ID is empty, and leaves the platform-specific
 * properties unchecked.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

public class CreateFileAssociationActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * These property-name constants are shared by the descriptor registrations in the constructor
     * and the emptiness checks in validateBean. Both therefore always refer to the same property,
     * and renaming a constant changes both uses at once.
     */
    private static final String extensionProperty = "extension";
    private static final String descriptionProperty = "description";
    private static final String launcherIdProperty = "launcherId";
    private static final String selectedProperty = "selected";
    private static final String windowsProperty = "windows";
    private static final String windowsIconFileProperty = "windowsIconFile";
    private static final String winAdditionalParametersProperty = "winAdditionalParameters";
    private static final String macProperty = "mac";
    private static final String macIconFileProperty = "macIconFile";
    private static final String restartFinderProperty = "restartFinder";

    public CreateFileAssociationActionBeanInfo() {
        // Passes the display name, the long help text, the category that groups the action, and
        // the runtime action class. Every descriptor below looks up its property on that class
        // through getBeanClass().
        super("Create a file association",
                "Create an association between a file extension and a launcher, so that the launcher is invoked when the user double-clicks a " +
                        "file with the selected extension. On Windows, if the application has not yet been started, the arguments to the main method " +
                        "will contain the file name. Subsequent invocations and all invocations on Mac OS X can be intercepted with the " +
                        "com.install4j.api.launcher.StartupNotification class. Only effective on Windows and Mac OS X. This action will be automatically " +
                        "reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateFileAssociationAction.class);
        // The help text asks for the extension without its leading dot. Nothing here removes a
        // dot, and validateBean only checks that some value is present.
        addPropertyDescriptor(ActionFlagHelper.forAllPlatforms(
                Install4JPropertyDescriptor.create(extensionProperty, getBeanClass(), "File extension", "The file extension for which the file association should be created. Must not include the leading dot.")));
        addPropertyDescriptor(ActionFlagHelper.forAllPlatforms(
                Install4JPropertyDescriptor.create(descriptionProperty, getBeanClass(), "Description", "A description that is presented to the user as the text next to the corresponding checkbox in the \"File associations\" screen.")));
        // Only the launcher property passes a fifth argument, nonServiceLauncher, to create. The
        // other descriptors here use the four-argument form.
        addPropertyDescriptor(ActionFlagHelper.forAllPlatforms(
                Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", "The launcher that will be invoked when the file association is invoked by the user.", "nonServiceLauncher")));
        addPropertyDescriptor(ActionFlagHelper.forAllPlatforms(
                Install4JPropertyDescriptor.create(selectedProperty, getBeanClass(), "Selected", "If the file association is selected in the \"File associations\" screen.")));
        // The next three properties are scoped to Windows through forWindows: the on/off flag, the
        // .ico file, and extra parameters placed in front of the opened file.
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(windowsProperty, getBeanClass(), "Execute on Windows", "If the file association should be performed on Windows.")));
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(windowsIconFileProperty, getBeanClass(), "Icon file for Windows", "An optional icon file (*.ico) for the file association on Windows. If empty, a default icon will be used.")));
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(winAdditionalParametersProperty, getBeanClass(), "Additional parameters", "Optional additional parameters that will be passed to the executable in front of the file to be opened.")));
        // The remaining three properties are scoped to macOS through forMac. The help text for
        // restartFinder warns that restarting Finder can hide an application launched at the end
        // of installation.
        addPropertyDescriptor(ActionFlagHelper.forMac(Install4JPropertyDescriptor.create(macProperty, getBeanClass(), "Execute on Mac OS X", "If the file association should be performed on Mac OS X.")));
        addPropertyDescriptor(ActionFlagHelper.forMac(Install4JPropertyDescriptor.create(macIconFileProperty, getBeanClass(), "Icon file for Mac OS X", "An optional icon file (*.icns) for the file association on Mac OS X. If empty, a default icon will be used.")));
        addPropertyDescriptor(ActionFlagHelper.forMac(Install4JPropertyDescriptor.create(restartFinderProperty, getBeanClass(), "Restart Finder", "If true the Finder should be restarted at the end of the installation. This might be necessary for the icon (and sometimes the association itself) to be picked up immediately. Note that users might find this restart disruptive. Additionally, it you launch an application at the end of the installation it can be hidden by Finder windows.")));
        // Ties the action by class name to FileAssociationsScreen, the screen whose checkboxes the
        // description and selected properties refer to.
        setAssociatedScreen(FileAssociationsScreen.class.getName());
    }

    /**
     * The checks run in the order extension, description, launcher ID. A bean missing all three
     * fails on the extension first. Selected, the icon files, the parameters and the platform
     * flags may all stay empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(extensionProperty, bean);
        checkNotEmpty(descriptionProperty, bean);
        checkNotEmpty(launcherIdProperty, bean);
    }
}
