/*
 * Describes the start menu entry action to the installer editor. The constructor passes the name,
 * description, group and runtime action class to SystemActionBeanInfo, then registers one property
 * descriptor per editable setting, tagging platform-specific ones with the Windows or Unix
 * category. Two public static helpers can add the Unix icon and extra desktop-file properties to
 * any Install4JBeanInfo against that bean info's own bean class, so other bean infos can reuse
 * them. validateBean checks only that the entry name and the target file are not empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateStartMenuEntryAction;

@InheritedBeanInfo
public class CreateStartMenuEntryActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Display name passed as the first superclass constructor argument; public so it can be
     * referenced outside this class.
     */
    public static final String NAME = "Create start menu entry";
    /**
     * Each property name below must match a bean property of CreateStartMenuEntryAction, because
     * every descriptor is created against getBeanClass(). ENTRY_NAME_PROPERTY and FILE_PROPERTY
     * are also used by validateBean, so renaming a property must update both uses.
     */
    private static final String ENTRY_NAME_PROPERTY = "entryName";
    private static final String FILE_PROPERTY = "file";
    private static final String ICON_PROPERTY = "icon";
    private static final String UNIX_ICON_FILE_PROPERTY = "unixIconFile";
    private static final String ALL_USERS_PROPERTY = "allUsers";
    private static final String ARGUMENTS_PROPERTY = "arguments";
    private static final String PROGRAM_GROUP_NAME_PROPERTY = "programGroupName";
    private static final String START_IN_PROPERTY = "startIn";
    private static final String RUN_AS_ADMINISTRATOR_PROPERTY = "runAsAdministrator";

    /**
     * Uses the passed bean info's bean class rather than this class's, so a caller's own bean
     * receives the unixIconFile property. The file chooser is limited to
     * CommonProperties.imageFileExtensions.
     */
    public static void addUnixIconProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(PropertyCategories.unixCategory(
                FilePropertyDescriptor.create(UNIX_ICON_FILE_PROPERTY, beanInfo.getBeanClass(), "Icon file", "An optional image file (*.png) for the entry. If empty, no icon will be written to the desktop file.",
                        FileSelectionMode.FILES_ONLY, CommonProperties.imageFileExtensions, "Image files")));
    }

    /**
     * Adds additionalDesktopFileEntries in the Unix category for the given bean info. The name is
     * a literal rather than a constant, so it must match a property on the bean class of whichever
     * bean info calls this.
     */
    public static void adAdditionalDesktopFilesProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(PropertyCategories.unixCategory(
                Install4JPropertyDescriptor.create("additionalDesktopFileEntries", beanInfo.getBeanClass(),
                        "Additional desktop file entries",
                        "Optional additional desktop file entries. If this property contains default entry types, the default values will be replaced.",
                        "multiline")));
    }

    public CreateStartMenuEntryActionBeanInfo() {
        super(NAME, "Create a single start menu entry on Windows and Unix. For creating multiple program group entries, please see the \"Create program group\" action. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateStartMenuEntryAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENTRY_NAME_PROPERTY, getBeanClass(), "Entry name", "The entry name in the start menu. On Windows, the name can contain sub-folders with backslashes."));
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "Target file", "The installed file or executable for which a start menu entry will be created",
                FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ARGUMENTS_PROPERTY, getBeanClass(), "Arguments", "Optional arguments that should be passed to the executable when started with this entry."));
        // The Windows icon is restricted to CommonProperties.iconFileExtensions, and an empty
        // value is shown in the editor as [Default] instead of a blank field.
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                FilePropertyDescriptor.create(ICON_PROPERTY, getBeanClass(), "Icon file", "An optional icon file (*.ico) for the entry. If empty, the default icon will be used.",
                        FileSelectionMode.FILES_ONLY, CommonProperties.iconFileExtensions, "Image files").setEmptyMessage("[Default]")));
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                Install4JPropertyDescriptor.create(ALL_USERS_PROPERTY, getBeanClass(), "Create for all users", "If the program group is created for all users or only for the current user.")));
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                Install4JPropertyDescriptor.create(PROGRAM_GROUP_NAME_PROPERTY, getBeanClass(), "Program group name", "The default value for the program group where the link will be created. " +
                        "If you leave this property empty, the link will be created at the top level.")));
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                FilePropertyDescriptor.create(START_IN_PROPERTY, getBeanClass(), "Start in", "An optional working directory for the started executable.", FileSelectionMode.DIRECTORIES_ONLY)));
        addPropertyDescriptor(PropertyCategories.windowsCategory(
                FilePropertyDescriptor.create(RUN_AS_ADMINISTRATOR_PROPERTY, getBeanClass(), "Run as administrator", "If the executable should be always run as administrator.")));
        // Takes the category property from the program group bean info's helper, so both actions
        // share one descriptor definition.
        CreateProgramGroupActionBeanInfo.addCategoryProperty(this, true);

        // The Unix-only properties are added through the same static helpers that other bean infos
        // can call.
        addUnixIconProperty(this);
        adAdditionalDesktopFilesProperty(this);

        // The default condition is false whenever the installer variable sys.programGroupDisabled
        // is true, so by default the action is skipped in that case.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.programGroupDisabled\")");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the entry name and the target file are checked; every other property, such as the
        // icon or the program group name, may stay empty.
        checkNotEmpty(ENTRY_NAME_PROPERTY, bean);
        checkNotEmpty(FILE_PROPERTY, bean);
    }
}
