/*
 * Describes the action that associates file extensions with a launcher. The constructor groups
 * properties into general, Windows, macOS and Unix categories and links the action to
 * FileAssociationsScreen by class name. validateBean always requires extension, description and
 * launcher. It requires a MIME type only when the Unix flag is true, reading that flag through the
 * property descriptor rather than a typed getter.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

import java.util.Objects;

@InheritedBeanInfo
public class CreateFileAssociationActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Public so other classes can refer to the action's title, which is also passed to super.
     */
    public static final String NAME = "Create a file association";
    private static final String EXTENSION_PROPERTY = "extension";
    private static final String DESCRIPTION_PROPERTY = "description";
    /**
     * The launcher, macOS role and restart-Finder property names are public, while the rest stay
     * private to this class.
     */
    public static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String SELECTED_PROPERTY = "selected";
    private static final String WINDOWS_PROPERTY = "windows";
    private static final String WINDOWS_ICON_FILE_PROPERTY = "windowsIconFile";
    private static final String WIN_ADDITIONAL_PARAMETERS_PROPERTY = "winAdditionalParameters";
    private static final String MAC_PROPERTY = "mac";
    private static final String MAC_ICON_FILE_PROPERTY = "macIconFile";
    public static final String PROPERTY_MAC_ROLE = "macRole";
    public static final String PROPERTY_RESTART_FINDER = "restartFinder";
    private static final String UNIX_PROPERTY = "unix";
    private static final String UNIX_MIME_TYPE_PROPERTY = "unixMimeType";

    public CreateFileAssociationActionBeanInfo() {
        super(NAME,
                "Create an association between a file extension and a launcher, so that the launcher is invoked when the user double-clicks a file with the selected extension. " +
                        "<p>On Windows and Linux, if the application has not yet been started, the arguments to the main method will contain the file name. Subsequent invocations and " +
                        "all invocations on macOS can be intercepted with the <tt>com.install4j.api.launcher.StartupNotification</tt> class. " +
                        " This action will be automatically reverted by the 'Uninstall files' action.</p>",
                "Desktop integration", true, true, null, CreateFileAssociationAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        // The extension string may hold several comma-separated extensions without leading dots.
        // Validation only checks that it is non-empty, not its format.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(EXTENSION_PROPERTY, getBeanClass(), "File extension",
                "The file extension for which the file association should be created. Must not include the leading dot. Multiple extensions can be separated with a comma.")));

        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(DESCRIPTION_PROPERTY, getBeanClass(), "Description",
                "A description that is presented to the user as the text next to the corresponding checkbox in the \"File associations\" screen.")));

        // Create is given an extra trailing argument, "nonServiceLauncher", which the other
        // descriptors here do not receive.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(), "Launcher",
                "The launcher that will be invoked when the file association is invoked by the user.", "nonServiceLauncher")));

        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(SELECTED_PROPERTY, getBeanClass(), "Selected",
                "If the file association is selected in the \"File associations\" screen.")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(WINDOWS_PROPERTY, getBeanClass(), "Execute on Windows",
                "If the file association should be performed on Windows.")));

        // setEmptyMessage is applied to the descriptor before it is wrapped in the Windows
        // category. The placeholder "[Default]" matches the described behaviour of falling back to
        // a default icon when the field is empty.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(WINDOWS_ICON_FILE_PROPERTY, getBeanClass(), "Icon file for Windows",
                "An optional icon file (*.ico) for the file association on Windows. If empty, a default icon will be used.").setEmptyMessage("[Default]")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(WIN_ADDITIONAL_PARAMETERS_PROPERTY, getBeanClass(), "Additional parameters",
                "Optional additional parameters that will be passed to the executable in front of the file to be opened.")));

        // The description warns that under an ARM JRE the macOS association is not applied at run
        // time. It points to a compile-time option in the launcher wizard instead.
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(MAC_PROPERTY, getBeanClass(), "Execute on macOS",
                "If the file association should be performed on macOS." +
                        "<p>If the installer application runs with an ARM JRE, the action will not be executed because file associations cannot be modified at runtime in ARM binaries. On the" +
                        " \"Executable info->macOS options\" step of the launcher wizard you can select an option to collect file associations at compile time for installer media files just like" +
                        " for archive media files.</p>")));

        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(MAC_ICON_FILE_PROPERTY, getBeanClass(), "Icon file for macOS",
                "An optional icon file (*.icns) for the file association on macOS. If empty, a default icon will be used.").setEmptyMessage("[Default]")));

        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(PROPERTY_MAC_ROLE, getBeanClass(), "Role",
                "The role the application can take for this file type.")));

        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(PROPERTY_RESTART_FINDER, getBeanClass(), "Restart Finder",
                "If true the Finder should be restarted at the end of the installation. This might be necessary for the icon (and sometimes the association itself) to be picked up immediately. "
                        + "Note that users might find this restart disruptive. Additionally, if you launch an application at the end of the installation, it can be hidden by Finder windows.")));

        // The description says a MIME type is required when this flag is set, and validateBean
        // enforces that rule.
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(UNIX_PROPERTY, getBeanClass(), "Execute on Linux/Unix",
                "If the file association should be performed on Linux/Unix. A MIME type must be specified in that case.")));

        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(UNIX_MIME_TYPE_PROPERTY, getBeanClass(), "MIME type",
                "The MIME type to be used for the Unix file association.")));

        // This property is named by a literal instead of a constant. Like the other icon
        // properties it shows "[Default]" when empty.
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create("unixIconFile", getBeanClass(), "Icon file for Linux/Unix",
                "An optional icon file (*.png) for the file association on Linux/Unix. If empty, a default icon will be used. A 64x64 icon is recommended.").setEmptyMessage("[Default]")));

        // The screen is referenced by its fully qualified class name string, so renaming or moving
        // FileAssociationsScreen changes this value automatically.
        setAssociatedScreen(FileAssociationsScreen.class.getName());
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // These three checks run unconditionally and stop at the first failure, in the order
        // extension, description, launcher.
        checkNotEmpty(EXTENSION_PROPERTY, bean);
        checkNotEmpty(DESCRIPTION_PROPERTY, bean);
        checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);

        // The flag is fetched generically via its descriptor. Objects.equals with Boolean.TRUE
        // treats null and false alike. For example, unix=true with an empty MIME type fails, while
        // unix=null with an empty MIME type passes.
        Object executeOnUnix = getPropertyValue(findPropertyDescriptor(UNIX_PROPERTY), bean);
        if (Objects.equals(executeOnUnix, Boolean.TRUE)) {
            checkNotEmpty(UNIX_MIME_TYPE_PROPERTY, bean);
        }
    }
}
