/*
 * Describes the program group screen, whose editor properties fall into Windows, Unix and general
 * categories. The constructor registers those properties and nests dependent ones under a parent
 * property with withParentProperty. It links the screen to CreateProgramGroupAction on the
 * installation screen and skips the screen once sys.confirmedUpdateInstallation is true.
 * initializeBean sets the default group name to the compiler variable sys.fullName, and
 * validateBean requires a link directory only when symlinks are enabled.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

@InheritedBeanInfo
public class StandardProgramGroupScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanValidator {

    // see ScreenSorter
    private static final Class<StandardProgramGroupScreen> screenClass = StandardProgramGroupScreen.class;

    /**
     * Property names used for the descriptors; validateBean also uses linkDirectoryPropertyName,
     * so descriptor and check refer to the same property.
     */
    private static final String allowUserChangeEnabledPropertyName = "allowUserChangeEnabled";
    private static final String allowUserChangeAllUsersPropertyName = "allowUserChangeAllUsers";
    private static final String programGroupEnabledPropertyName = "programGroupEnabled";
    private static final String programGroupNamePropertyName = "programGroupName";
    private static final String allUsersPropertyName = "allUsers";
    private static final String showWarningIfExistsPropertyName = "showWarningIfExists";
    private static final String unixSymlinksPropertyName = "unixSymlinks";
    private static final String linkDirectoryPropertyName = "linkDirectory";

    public StandardProgramGroupScreenBeanInfo() {
        // Not unique and not preselected; the sort key is 100 times the class's one-based position
        // in screens.mf, or null if the class is absent.
        super("Create program group", "A screen that allows the user to select the default program group. " +
                "Under Windows, this screen sets installer variables that influence \"Create program group\" and \"Create start menu entry\" entry actions. " +
                "Under Unix, the screen asks the user whether and where symbolic links to launchers should to be created. " +
                "Under macOS, the screen is not shown.",
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        // Windows category: this is the default group name, which initializeBean sets to
        // ${compiler:sys.fullName}.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(
                programGroupNamePropertyName,
                getBeanClass(),
                "Program group name",
                "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled) will be created. " +
                        "If the \"Create program group\" screen is present, the user can change this selection. " +
                        "If you leave this property empty, the links will be created at the top level. " +
                        "The user selection will be saved to the variable <tt>sys.programGroupName</tt>.")));
        // Unix category; it is the parent of the link directory property below.
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(
                unixSymlinksPropertyName,
                getBeanClass(),
                "Create symlinks",
                "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX. " +
                        "If this property is deselected, the variable <tt>sys.programGroupDisabled</tt> will be set to <tt>Boolean.TRUE</tt> " +
                        "in Linux/Unix installers.")));

        // Nested under unixSymlinks; validateBean checks that this value is not empty while the
        // parent is true.
        addPropertyDescriptor(CommonProperties.withParentProperty(
                unixSymlinksPropertyName,
                Install4JPropertyDescriptor.create(
                        linkDirectoryPropertyName,
                        getBeanClass(),
                        "Directory for links",
                        "The default value for the directory in which links for all relevant launchers (those with \"menu integration\" enabled) " +
                                "will be created on UNIX. The user selection will be saved to the variable <tt>sys.symlinkDir</tt>.")));
        // General category; it is the parent of programGroupEnabled below.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(
                allowUserChangeEnabledPropertyName,
                getBeanClass(),
                "User can disable creation",
                "If the user can disable all program group actions that rely on a default program group, such as "
                        + "the \"Create standard program group action\". "
                        +"If the user disables program group creation, the variable <tt>sys.programGroupDisabled</tt> will be set to <tt>Boolean.TRUE</tt>.")));
        // Nested under the user-can-disable flag and sets the initial state of that checkbox.
        addPropertyDescriptor(CommonProperties.withParentProperty(
                allowUserChangeEnabledPropertyName,
                Install4JPropertyDescriptor.create(
                        programGroupEnabledPropertyName,
                        getBeanClass(),
                        "Initially enabled",
                        "If the check box for enabling program group or launcher link creation should be selected by default.")));
        // Windows category; it is the parent of allUsers below.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(
                allowUserChangeAllUsersPropertyName,
                getBeanClass(),
                "User can change \"all users\"",
                "If the user can override the default value of the \"Create for all users\" property in the  \"Create standard program group\" action. "
                        +"The user selection will be saved to the variable <tt>sys.programGroupAllUsers</tt>.")));
        // Nested under the all-users override flag and sets the initial state of that checkbox.
        addPropertyDescriptor(CommonProperties.withParentProperty(
                allowUserChangeAllUsersPropertyName,
                Install4JPropertyDescriptor.create(
                        allUsersPropertyName,
                        getBeanClass(),
                        "Initially selected",
                        "If the \"Create for all users\" check box be selected by default.")));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(
                showWarningIfExistsPropertyName,
                getBeanClass(),
                "Show warning if program group exists",
                "If selected, a warning will be shown if the selected program group already exists.")));

        // Associates this screen with CreateProgramGroupAction on InstallationScreen, both given
        // by class name.
        setAssociatedAction(CreateProgramGroupAction.class.getName(), InstallationScreen.class.getName());
        // Uses the same condition as the installation location screen: the screen is skipped once
        // the update installation has been confirmed.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }

    /**
     * New screens get the group name ${compiler:sys.fullName}; the cast requires the bean to be a
     * StandardProgramGroupScreen.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((StandardProgramGroupScreen) bean).setProgramGroupName("${compiler:sys.fullName}");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        final StandardProgramGroupScreen beanInstance = (StandardProgramGroupScreen) bean;
        // checkNotEmpty checks the link directory only when unixSymlinks is true; with symlinks
        // off, an empty directory passes validation.
        if (beanInstance.isUnixSymlinks()) {
            checkNotEmpty(linkDirectoryPropertyName, bean);
        }
    }

}
