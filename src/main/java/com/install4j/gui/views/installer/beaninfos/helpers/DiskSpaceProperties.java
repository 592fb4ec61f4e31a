/*
 * Registers the installation directory options of an installer screen on a bean info. Disk space
 * options go into the Disk Space category and application checks into the Application ID category.
 * The path chooser properties are then added by delegating to ChooserProperties.addPathProperties.
 * Every descriptor except checkFreeSpace is nested under the caller's dependency when one is
 * given, and the local category helpers set the category in place before nesting. The bean class
 * must expose properties with all of these names, including the chooser names from
 * ChooserProperties.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public class DiskSpaceProperties {

    /**
     * Property names the bean class must expose; the help texts are added alongside them in
     * addDiskSpaceProperties.
     */
    public static final String showRequiredDiskSpaceName = "showRequiredDiskSpace";
    public static final String showFreeDiskSpaceName = "showFreeDiskSpace";
    public static final String checkFreeSpaceName = "checkFreeSpace";
    public static final String suggestAppDirName = "suggestAppDir";
    public static final String existingDirWarningName = "existingDirWarning";
    public static final String validateApplicationIdName = "validateApplicationId";
    public static final String checkWritableName = "checkWritable";

    private DiskSpaceProperties() {
    }


    public static void addDiskSpaceProperties(Install4JBeanInfo beanInfo, String dependency, boolean allowParentReference) {
        Class beanClass = beanInfo.getBeanClass();
        // The free space warning is the only descriptor here not passed through
        // withParentProperty, so it always stays at the top level.
        beanInfo.addPropertyDescriptor(diskSpaceCategory(Install4JPropertyDescriptor.create(checkFreeSpaceName, beanClass, "Insufficient disk space warning",
                "Show a warning message if there is not sufficient disk space for the installation on the selected target drive.")));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, diskSpaceCategory(Install4JPropertyDescriptor.create(showRequiredDiskSpaceName, beanClass, "Show required disk space",
                "Show the disk space that is required for the installation. You should switch this off if your installation includes other data sources."))));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, diskSpaceCategory(Install4JPropertyDescriptor.create(showFreeDiskSpaceName, beanClass, "Show free disk space",
                "Show the disk space that is available on the selected drive or partition. This setting is only effective for Windows, macOS and Linux."))));

        // The next four options are grouped under Application ID instead of Disk Space.
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, applicationIdCategory(Install4JPropertyDescriptor.create(suggestAppDirName, beanClass, "Suggest application directory",
                "When the user chooses a directory, always append the default application directory configured in the media file wizard. You should only switch this off if you substitute a different installation directory in the screen validation."))));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, applicationIdCategory(Install4JPropertyDescriptor.create(existingDirWarningName, beanClass, "Existing directory warning",
                "Ask the user whether to install the application in the selected directory if it already exists and the installation is not an update."))));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, applicationIdCategory(Install4JPropertyDescriptor.create(validateApplicationIdName, beanClass, "Validate application id",
                "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer."))));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, applicationIdCategory(Install4JPropertyDescriptor.create(checkWritableName, beanClass, "Check if directory is writable",
                "Check if the directory is writable with the currently available privileges and show a warning message if it is not. If you deselect this option, and the directory is not writable, you should execute a \"Request privileges\" action before installing files to the installation directory."))));

        // Passing "installation directory" makes the chooser help texts read, for example, "the
        // user can enter the installation directory manually". This calls addPathProperties, not
        // addChooserProperties, so no allowEmpty property is added.
        ChooserProperties.addPathProperties(beanInfo, "installation directory", dependency, allowParentReference);
    }

    private static Install4JPropertyDescriptor diskSpaceCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Disk Space");
        return descriptor;
    }

    private static Install4JPropertyDescriptor applicationIdCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Application ID");
        return descriptor;
    }
}
