/*
 * Adds the settings for where, and under what name, an application executable is written: the
 * executable name and directory, the Unix mode, and an optional custom macOS bundle name. The
 * constructor passes false to the base constructor, so these descriptors are registered first and
 * the shared ones from addDescriptors follow only if this constructor's own flag is true.
 * validateBean runs the base checks and then requires three things: an executable name through the
 * overridable validateExecutableProperties, a Unix mode that is three characters after trimming,
 * and a custom macOS name when that option is selected.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.applications.ApplicationWithPath;

public abstract class ApplicationWithPathBeanInfo extends ApplicationBeanInfo {
    public static final String PROPERTY_EXECUTABLE_NAME = "executableName";
    public static final String PROPERTY_EXECUTABLE_DIRECTORY = "executableDirectory";

    private static final String PROPERTY_UNIX_MODE = "unixMode";
    private static final String PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME = "useCustomMacosExecutableName";

    private static final String PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME = "customMacosExecutableName";

    /**
     * A subclass passes addDescriptors false when it wants to call addDescriptors itself after
     * adding more descriptors of its own.
     */
    protected ApplicationWithPathBeanInfo(String displayName, String description, Class<? extends ApplicationWithPath> beanClass, boolean addDescriptors) {
        // Passing false stops the base constructor from registering the shared descriptors, so the
        // executable descriptors below come before them.
        super(displayName, description, beanClass, false);

        // executableName
        addPropertyDescriptor(executableProperty(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE_NAME, getBeanClass(), "Executable name", "The name of the executable for the " + getLowerCaseDisplayName() + ". " +
                "Please enter a name without any path components and without a file extension.", "noInstallerVariables")));

        // executableDirectory
        addPropertyDescriptor(executableProperty(FilePropertyDescriptor.create(PROPERTY_EXECUTABLE_DIRECTORY, getBeanClass(), "Executable directory", "The directory to which the executable of the " + getLowerCaseDisplayName() + " " +
                "will be written. If empty, it will be placed in the <tt>.install4j</tt> runtime directory.", FileSelectionMode.DIRECTORIES_ONLY, "noInstallerVariables")).setEmptyMessage("[Runtime directory]"));

        // unixMode
        addPropertyDescriptor(categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_MODE, getBeanClass(), "Unix mode", "The executable mode for the " + getLowerCaseDisplayName() + " on Unix.")));

        // useCustomMacosExecutableName
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME, getBeanClass(), "Use custom application bundle name", "If selected, a different application bundle name is used on macOS. " +
                "Executable names on macOS are localizable. " +
                "Otherwise, the value of the \"Executable name\" property is used for the application bundle name.")));

        // customMacosExecutableName
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME,
                Install4JPropertyDescriptor.create(PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME, getBeanClass(), "Custom application bundle name", "The application bundle name to be used for macOS media files. " +
                        "Bundle names on macOS are shown in the Finder and are localizable. " +
                        "For example, the executable name could be set to <tt>${i18n:myLauncherName(${compiler:sys.fullName})}</tt> " +
                        "where <tt>myLauncherName</tt> is an i18n message with value \"Launcher for {0}\".",
                        "noInstallerVariables")));

        if (addDescriptors)
            addDescriptors();
    }

    /**
     * Reads the display name from the bean descriptor that the base constructor has already set
     * up, so it can be used inside this constructor. For example, the display name "Custom
     * Application" turns the name description into "The name of the executable for the custom
     * application."
     */
    private String getLowerCaseDisplayName() {
        return getBeanDescriptor().getDisplayName().toLowerCase();
    }

    @Override
    public void validateBean(Bean b) throws BeanValidationException {
        super.validateBean(b);
        validateExecutableProperties(b);
        // The emptiness check comes before the length test, so an empty mode is reported by
        // checkNotEmpty rather than by the length rule.
        checkNotEmpty(PROPERTY_UNIX_MODE, b);
        ApplicationWithPath applicationWithPath = (ApplicationWithPath) b;
        // Only the trimmed length is tested: " 755 " trims to "755" and passes, while "0755" has
        // four characters and is rejected with the unixMode property named in the exception.
        if (applicationWithPath.getUnixMode().trim().length() != 3) {
            throw new BeanValidationException("The unix mode must consist of 3 octal digits.", "unixMode");
        }
        // The custom name is required only while the checkbox is selected, which matches its
        // nesting under useCustomMacosExecutableName.
        if (applicationWithPath.isUseCustomMacosExecutableName()) {
            checkNotEmpty(PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME, b);
        }
    }

    /**
     * Overridable hook for which executable properties are mandatory. Here only the name is
     * required, so an empty directory is allowed; its empty message shows it as the runtime
     * directory.
     */
    protected void validateExecutableProperties(Bean b) throws BeanValidationException {
        checkNotEmpty(PROPERTY_EXECUTABLE_NAME, b);
    }

    /**
     * This indirection over categoryExecutable lets a subclass change how both executable
     * descriptors are categorized without touching the constructor.
     */
    protected Install4JPropertyDescriptor executableProperty(Install4JPropertyDescriptor desc) {
        return categoryExecutable(desc);
    }

    protected Install4JPropertyDescriptor categoryExecutable(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory(CATEGORY_EXECUTABLE);
        return desc;
    }
}
