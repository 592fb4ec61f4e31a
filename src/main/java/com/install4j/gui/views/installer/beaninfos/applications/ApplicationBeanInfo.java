/*
 * Base property description for application beans, shared by subclasses that supply their own
 * display name, description and Application subclass. Through addDescriptors it registers
 * descriptors for execution modes, console and unattended behaviour, window size, VM parameters
 * and arguments, rollback and Windows version info. Each descriptor is either tagged with a
 * category by one of the small category helpers or nested under a controlling property with
 * CommonProperties.withParentProperty. The addDescriptors flag lets a subclass register its own
 * descriptors before the shared ones. validateBean casts the bean to Application and requires a
 * splash message only when the default execution mode is unattended with progress.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.UnattendedProgressInterface;
import com.install4j.api.screens.Console;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ExecutionMode;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Abstract, so only subclasses are created, and each must pass a bean class extending Application;
 * validateBean relies on that for its cast.
 */
public abstract class ApplicationBeanInfo extends Install4JBeanInfo implements BeanValidator {
    /**
     * Public so that subclasses can put descriptors into the same group; changing a string here
     * changes the group of every descriptor that uses the constant.
     */
    public static final String CATEGORY_EXECUTABLE = "Executable";
    public static final String CATEGORY_GUI_OPTIONS = "GUI Options";
    /**
     * Public names for the custom icon properties, which are registered at the end of
     * addDescriptors with an empty display name and an empty description.
     */
    public static final String PROPERTY_USE_CUSTOM_ICON = "useCustomIcon";
    public static final String PROPERTY_CUSTOM_ICON_IMAGE_FILES = "customIconImageFiles";

    /**
     * Property names of the class returned by getBeanClass(); they are passed to the descriptor
     * factories and, for the splash message, to checkNotEmpty.
     */
    private static final String PROPERTY_ALLOW_UNATTENDED = "allowUnattended";
    private static final String PROPERTY_ALLOW_CONSOLE = "allowConsole";
    private static final String PROPERTY_DISABLE_CONSOLE_ON_WINDOWS = "disableConsoleOnWindows";

    private static final String PROPERTY_FRAME_WIDTH = "frameWidth";
    private static final String PROPERTY_FRAME_HEIGHT = "frameHeight";
    private static final String PROPERTY_FRAME_SIZE_CLIENT_AREA = "frameSizeClientArea";
    public static final String PROPERTY_VM_PARAMETERS = "vmParameters";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_RESIZABLE = "resizable";
    private static final String PROPERTY_ROLLBACK = "rollback";
    private static final String PROPERTY_EXECUTION_MODE = "executionMode";

    private static final String PROPERTY_SPLASH_MESSAGE = "splashMessage";
    private static final String PROPERTY_UNATTENDED_PROGRESS_INTERFACE_PROVIDER = "unattendedProgressInterfaceProvider";
    private static final String PROPERTY_UNIX_FALLBACK_TO_CONSOLE = "unixFallbackToConsole";
    private static final String PROPERTY_WINDOWS_CONSOLE_EXECUTABLE = "windowsConsoleExecutable";
    private static final String PROPERTY_CONSOLE_SCREEN_CHANGE_HANDLER = "consoleScreenChangeHandler";
    private static final String PROPERTY_HELP_CUSTOMIZER = "helpCustomizer";
    private static final String PROPERTY_CUSTOMIZE_VERSION_INFO = "customizeVersionInfo";

    private static final String PROPERTY_VERSION_INFO_PRODUCT_NAME = "versionInfoProductName";
    private static final String PROPERTY_VERSION_INFO_FILE_VERSION = "versionInfoFileVersion";
    private static final String PROPERTY_VERSION_INFO_INTERNAL_NAME = "versionInfoInternalName";
    private static final String PROPERTY_VERSION_INFO_FILE_DESCRIPTION = "versionInfoFileDescription";
    private static final String PROPERTY_VERSION_INFO_COPYRIGHT = "versionInfoCopyright";
    private static final String PROPERTY_UNATTENDED_ALERTS = "unattendedAlerts";

    /**
     * Convenience form that registers all shared descriptors at once.
     */
    protected ApplicationBeanInfo(String displayName, String description, Class<? extends Application> beanClass) {
        this(displayName, description, beanClass, true);
    }

    /**
     * With addDescriptors false, nothing is registered here and the subclass has to call
     * addDescriptors itself later; this lets it place its own descriptors first, as
     * ApplicationWithPathBeanInfo does.
     */
    protected ApplicationBeanInfo(String displayName, String description, Class<? extends Application> beanClass, boolean addDescriptors) {
        super(displayName, description, null, true, false, null, beanClass);
        if (addDescriptors) {
            // This runs inside the constructor, so an override in a subclass executes before that
            // subclass's field initializers and constructor body.
            addDescriptors();
        }
    }

    /**
     * Registers the shared descriptors in a fixed sequence. Top-level entries get a category from
     * a category helper, while dependent entries are wrapped in withParentProperty with the name
     * of the controlling property. unixFallbackToConsole, disableConsoleOnWindows and the console
     * screen change handler sit under allowConsole, the progress interface script sits under
     * allowUnattended, and the five version info fields sit under customizeVersionInfo.
     * splashMessage and unattendedAlerts also carry a visibility discriminator that is true only
     * when its value argument is ExecutionMode.UNATTENDED_WITH_PROGRESS. The help customizer's
     * options parameter gets its List<String[]> type from StringArrayList.
     */
    protected void addDescriptors() {
        // allowUnattended
        addPropertyDescriptor(categoryExecutionModes(
                Install4JPropertyDescriptor.create(PROPERTY_ALLOW_UNATTENDED, getBeanClass(), "Allow unattended mode", "If selected, the user can pass <tt>-q</tt> as an argument to run the installer " +
                        "application without a GUI. No user input is required, the installer applications works with the default values. Please see " +
                        "the corresponding help topic on installer modes for more information. " +
                        "All standard actions and standard screens support unattended installations. If your policy forbids unattended " +
                        "installations or if you include custom code that cannot handle unattended " +
                        "installations, you can disable them by deselecting this property.")));

        // unattendedProgressInterfaceProvider
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_ALLOW_UNATTENDED,
                ScriptPropertyDescriptor.create(PROPERTY_UNATTENDED_PROGRESS_INTERFACE_PROVIDER, getBeanClass(), "Progress interface creation script", "If you would like to implement your own way of displaying progress information " +
                        "for unattended installations, you can do so by returning a custom implementation of " +
                        "<tt>com.install4j.api.context.UnattendedProgressInterface</tt> from this script. If you return " +
                        "<tt>null</tt>, no progress information will be shown just as if this script had not been set. " +
                        "There is a default implementation <tt>com.install4j.api.context.DefaultUnattendedProgressInterface</tt> " +
                        "that does nothing for all its operations. You can derive from that class if you just need to implement " +
                        "a few particular methods in the progress interface.<p>If you just need a simple dialog that shows progress " +
                        "information in unattended mode, please choose the \"" + ExecutionMode.UNATTENDED_WITH_PROGRESS + "\" execution mode instead.</p>",
                        UnattendedProgressInterface.class, null).setCodeGalleryTags("unattendedProgressInterfaceProvider")));

        // allowConsole
        addPropertyDescriptor(categoryExecutionModes(
                Install4JPropertyDescriptor.create(PROPERTY_ALLOW_CONSOLE, getBeanClass(), "Allow console installations", "If selected, the user can pass <tt>-c</tt> as an argument to run the installer " +
                        "application on the console. The installer asks for user input on the console in that mode. Please see the " +
                        "corresponding help topic on installer modes for more information. All standard actions and standard screens support " +
                        "console installations, form screens are also fully mapped to console installers. " +
                        "If your policy forbids console installations or if you include custom code that cannot " +
                        "handle console installations, you can disable them by deselecting this property.")));
        // unixFallbackToConsole
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_ALLOW_CONSOLE,
                Install4JPropertyDescriptor.create(PROPERTY_UNIX_FALLBACK_TO_CONSOLE, getBeanClass(), "Fall back to console mode on Unix", "On Unix, users often operate in environments where no X11 server is available " +
                        "and no GUI can be displayed. The installer will fallback to console mode if console mode execution is " +
                        "allowed and this option is selected. Otherwise an error message will be displayed that tells the user how to " +
                        "invoke the installer in console mode.")));

        // disableConsoleOnWindows
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_ALLOW_CONSOLE,
                Install4JPropertyDescriptor.create(PROPERTY_DISABLE_CONSOLE_ON_WINDOWS, getBeanClass(), "Disable console mode on Windows", "Offer console mode only on non-Windows platforms.")));

        // consoleScreenChangeHandler
        ScriptPropertyDescriptor desc = ScriptPropertyDescriptor.create(PROPERTY_CONSOLE_SCREEN_CHANGE_HANDLER, getBeanClass(), "Console screen change handler", "By default, a screen in console mode does not show any particular separation. " +
                "You insert your own custom display with this script. " +
                "The title parameter gives you access to the title of the screen. " +
                "In console mode, screens display their subtitle only, so the title string will not be displayed again.",
                void.class, new ScriptParameter("console", Console.class), new ScriptParameter("title", String.class));
        // The descriptor is kept in a local variable so its code gallery tags can be set before it
        // is wrapped as a child of allowConsole. The script returns void and receives the console
        // and the screen title as parameters.
        desc.setCodeGalleryTags("consoleScreenChangeHandler");
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_ALLOW_CONSOLE,
                desc));

        // helpCustomizer
        addPropertyDescriptor(categoryCustomizationOptions(
                ScriptPropertyDescriptor.create(PROPERTY_HELP_CUSTOMIZER, getBeanClass(), "Help customizer script", "If the user starts the installer application with one of the arguments " +
                        "<tt>-h -help /?</tt>, help regarding the available command line options will " +
                        "be displayed. If you have your own command line options you can customize " +
                        "this help with this script. " +
                        "The script receives a <tt>List</tt> containing <tt>String</tt> arrays of length 2 with the " +
                        "options and explanations. You can add options like this: " +
                        "<tt>options.add(new String[] {\"/mySwitch\", \"Explanation of mySwitch\"}}</tt>. You can " +
                        "also delete default options in the list." +
                        "Attention: The context parameter has not been initialized at that point." +
                        "<p>In order to get extra command line arguments in the installer, call " +
                        "<tt>context.getExtraCommandLineArguments()</tt> in any script.</p>",
                        void.class, new ScriptParameter("options", (ParameterizedType) StringArrayList.class.getGenericInterfaces()[0])
                )));

        // executionMode
        addPropertyDescriptor(categoryExecutionModes(
                Install4JPropertyDescriptor.create(PROPERTY_EXECUTION_MODE, getBeanClass(), "Default execution mode", "The default execution mode for the installer application. By default, a GUI wizard " +
                        "will be shown, but it is also possible to run in console mode or unattended mode by default.")));

        // splashMessage
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_EXECUTION_MODE,
                Install4JPropertyDescriptor.create(PROPERTY_SPLASH_MESSAGE, getBeanClass(), "Title for progress dialog", "The title for the progress dialog, for example \"Updating installation\"." +
                        "This title and the unattended mode with a progress window can also be set by passing <tt>-splash [title]</tt> " +
                        "as an argument from the command line.").setVisibilityDiscriminator((bean, o) -> o == ExecutionMode.UNATTENDED_WITH_PROGRESS)));

        // unattendedAlerts
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_EXECUTION_MODE,
                Install4JPropertyDescriptor.create(PROPERTY_UNATTENDED_ALERTS, getBeanClass(), "Show alerts", "By default, no alerts are shown in unattended mode. This includes " +
                        "messages boxes, error alerts and questions. By selecting this " +
                        " property, alerts are enabled for unattended executions with a progress dialog." +
                        "<p>This mode can also be activated by passing <tt>-alerts</tt> as an argument from th" +
                        "e command line.</p>").setVisibilityDiscriminator((bean, o) -> o == ExecutionMode.UNATTENDED_WITH_PROGRESS)));

        // windowsConsoleExecutable
        addPropertyDescriptor(categoryExecutionModes(
                Install4JPropertyDescriptor.create(PROPERTY_WINDOWS_CONSOLE_EXECUTABLE, getBeanClass(), "Windows console executable", "If selected, a console executable will be created on Windows. " +
                        "A non-hideable console will be shown when the installer is double-clicked in the explorer. " +
                        "This improves the user experience for a console-only installer (default execution " +
                        "mode set to console) and allows execution through <tt>rsh</tt>.")));

        // frameWidth
        addPropertyDescriptor(categoryGuiOptions(
                Install4JPropertyDescriptor.create(PROPERTY_FRAME_WIDTH, getBeanClass(), "Window width", "The width of the window displayed by the installer application. The default value is 500. " +
                        "If the \"Size client area\" property is selected, this does not include the size of the window frame border.")));

        // frameHeight
        addPropertyDescriptor(categoryGuiOptions(
                Install4JPropertyDescriptor.create(PROPERTY_FRAME_HEIGHT, getBeanClass(), "Window height", "The height of the window displayed by the installer application. The default value is 390." +
                        "If the \"Size client area\" property is selected, this does not include the size of the window frame border.")));

        // frameSizeClientArea
        addPropertyDescriptor(categoryGuiOptions(
                Install4JPropertyDescriptor.create(PROPERTY_FRAME_SIZE_CLIENT_AREA, getBeanClass(), "Size client area", "If selected, the supplied size for the window will not be applied to the " +
                        "outer dimensions of the window, but to the actually usable area inside the window. " +
                        "Unusually large window frame borders can occur due to user settings (accessibility, window " +
                        "themes, etc.) and may interfere with banner images or introduce unwanted scroll bars to form " +
                        "screens.")));

        // resizable
        addPropertyDescriptor(categoryGuiOptions(
                Install4JPropertyDescriptor.create(PROPERTY_RESIZABLE, getBeanClass(), "Resizable", "If selected, the window displayed by the installer application is resizable.")));

        // vmParameters
        addPropertyDescriptor(categoryExecutionOptions(
                Install4JPropertyDescriptor.create(PROPERTY_VM_PARAMETERS, getBeanClass(), "VM parameters", "If you need to pass special VM parameters to the installer application, you " +
                        "can enter them here. A common case would be to raise the maximum heap " +
                        "size with a different -Xmx parameter if your installers require a lot " +
                        "of memory.")));

        // arguments
        addPropertyDescriptor(categoryExecutionOptions(
                Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(), "Arguments",
                        "If you need to pass fixed default arguments to the installer application, you " +
                                "can enter them here. For example, if you want to display a splash screen in " +
                                "unattended mode by default, you can set the arguments to <tt>-splash \"Installing ...\"</tt>. " +
                                "Please note that command line arguments will be appended to this list, so it is not possible to " +
                                "\"override\" a fixed argument from the command line.")));

        // rollback
        addPropertyDescriptor(categoryExecutionOptions(
                Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK, getBeanClass(), "Rollback on failure", "If selected, the installer application will try to restore the state before the last rollback barrier " +
                        "by rolling back all actions that were executed since the last barrier. Any screen or action can " +
                        "be selected as a rollback barrier with the property \"Rollback barrier\". If no " +
                        "rollback barrier was encountered, all executed actions will be rolled back.")));

        // customizeVersionInfo
        addPropertyDescriptor(categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_CUSTOMIZE_VERSION_INFO, getBeanClass(), "Customize version info", "If selected, you can customize the fields of the Windows version info in " +
                        "the nested properties. A windows version info is always generated for the executable with " +
                        "default values for product name and file version taken from the general settings.")));

        // versionInfoProductName
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CUSTOMIZE_VERSION_INFO,
                Install4JPropertyDescriptor.create(PROPERTY_VERSION_INFO_PRODUCT_NAME, getBeanClass(), "Product name", "The product name field in the version resource. If empty, the full name " +
                        "from the general settings is used.", "noInstallerVariables")).setEmptyMessage("[Default]"));

        // versionInfoFileVersion
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CUSTOMIZE_VERSION_INFO,
                Install4JPropertyDescriptor.create(PROPERTY_VERSION_INFO_FILE_VERSION, getBeanClass(), "File version", "The file version field in the version resource. If empty, the version " +
                        "from the general settings is used. The file version must consist of 4 numbers separated " +
                        " by spaces, commas or dots.", "noInstallerVariables")).setEmptyMessage("[Default]"));

        // versionInfoInternalName
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CUSTOMIZE_VERSION_INFO,
                Install4JPropertyDescriptor.create(PROPERTY_VERSION_INFO_INTERNAL_NAME, getBeanClass(), "Internal name", "The internal name field in the version resource. If empty, the short name " +
                        "from the general settings is used.", "noInstallerVariables")).setEmptyMessage("[Default]"));

        // versionInfoFileDescription
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CUSTOMIZE_VERSION_INFO,
                Install4JPropertyDescriptor.create(PROPERTY_VERSION_INFO_FILE_DESCRIPTION, getBeanClass(), "File description", "The file description field in the version resource. If empty, the full " +
                        "name from the general settings is used.", "noInstallerVariables")).setEmptyMessage("[Default]"));

        // versionInfoCopyright
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CUSTOMIZE_VERSION_INFO,
                Install4JPropertyDescriptor.create(PROPERTY_VERSION_INFO_COPYRIGHT, getBeanClass(), "Copyright", "The copyright field in the version resource. If empty, the publisher name " +
                        "from the general settings is used.", "noInstallerVariables")).setEmptyMessage("[Default]"));

        // useCustomIcon
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_CUSTOM_ICON, getBeanClass(), "", ""));
        // customIconImageFiles
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CUSTOM_ICON_IMAGE_FILES, getBeanClass(), "", ""));
    }

    /**
     * Each category helper sets the category on the given descriptor and returns that same
     * descriptor, so a call can wrap Install4JPropertyDescriptor.create(...) inline inside
     * addPropertyDescriptor.
     */
    protected Install4JPropertyDescriptor categoryExecutionModes(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Execution Modes");
        return desc;
    }

    /**
     * Uses the public constant, so descriptors added elsewhere under CATEGORY_GUI_OPTIONS land in
     * the same group as the window size properties.
     */
    protected Install4JPropertyDescriptor categoryGuiOptions(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory(CATEGORY_GUI_OPTIONS);
        return desc;
    }

    protected Install4JPropertyDescriptor categoryExecutionOptions(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Execution Options");
        return desc;
    }

    /**
     * Applied here only to the help customizer script.
     */
    protected Install4JPropertyDescriptor categoryCustomizationOptions(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("General Customization Options");
        return desc;
    }

    /**
     * Applied here only to customizeVersionInfo; its five child properties are added through
     * withParentProperty instead.
     */
    protected Install4JPropertyDescriptor categoryWindows(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Windows");
        return desc;
    }

    /**
     * Not used in addDescriptors; ApplicationWithPathBeanInfo uses it for the unixMode property.
     */
    protected Install4JPropertyDescriptor categoryUnix(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Unix");
        return desc;
    }

    /**
     * The only rule here depends on the execution mode; subclasses add their own checks after
     * calling this method.
     */
    @Override
    public void validateBean(Bean b) throws BeanValidationException {
        // The cast assumes the bean is of the described class, which the constructors limit to
        // Application subclasses; a bean of any other type throws ClassCastException here.
        Application application = (Application) b;
        // This matches the condition of the splash message's visibility discriminator, so the
        // title is only required when its field can be shown. For example, mode
        // UNATTENDED_WITH_PROGRESS with an empty splash message makes checkNotEmpty report an
        // error, while any other mode skips the check.
        if (application.getExecutionMode() == ExecutionMode.UNATTENDED_WITH_PROGRESS) {
            checkNotEmpty(PROPERTY_SPLASH_MESSAGE, b);
        }
    }

    /**
     * A class literal cannot express List<String[]> because of erasure. getGenericInterfaces()[0]
     * on this interface returns the ParameterizedType for List<String[]>, which gives the help
     * customizer's options parameter its full generic type.
     */
    private interface StringArrayList extends List<String[]> {
    }
}
