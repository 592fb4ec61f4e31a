/*
 * Describes the action that creates a desktop link to an installed file. The constructor registers
 * the target, name, platform-specific link options and the shared Unix icon and desktop-file
 * properties. initializeBean gives new beans a default name of the compiler variable sys.fullName.
 * validateBean requires the target file and the name, so a freshly initialized bean only needs a
 * target before it passes. A confirmation keyed by the i18n message CreateDesktopIcon is attached.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateDesktopLinkAction;

@InheritedBeanInfo
public class CreateDesktopLinkActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {

    /**
     * Property-name constants shared by the descriptors and validateBean. The
     * macSingleBundleTarget and arguments properties are registered by name but are not validated.
     */
    private static final String FILE_PROPERTY = "file";
    private static final String NAME_PROPERTY = "name";
    private static final String MAC_SINGLE_BUNDLE_TARGET_PROPERTY = "macSingleBundleTarget";
    private static final String ALL_USERS_PROPERTY = "allUsers";
    private static final String WIN_ICON_FILE_PROPERTY = "winIconFile";
    private static final String ARGUMENTS_PROPERTY = "arguments";
    private static final String DESCRIPTION_PROPERTY = "description";
    private static final String START_IN_PROPERTY = "startIn";
    private static final String RUN_AS_ADMINISTRATOR_PROPERTY = "runAsAdministrator";

    public CreateDesktopLinkActionBeanInfo() {
        super("Add a desktop link",
                "Create a link on the desktop to an installed executable or file. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateDesktopLinkAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        // The confirmation text is the i18n key CreateDesktopIcon, and both remaining arguments
        // are null. This differs from the dock action, which passes an expression.
        setAssociatedConfirmation("${i18n:CreateDesktopIcon}", null, null);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "Target file",
                "The installed file or executable for which a link will be created on the desktop", FileSelectionMode.FILES_AND_DIRECTORIES));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(NAME_PROPERTY, getBeanClass(), "Name", "The name of the desktop icon"));

        // Per its description, a "Create program group" screen's all-users check box overrides
        // this value at run time.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(ALL_USERS_PROPERTY, getBeanClass(), "Create for all users",
                "If the desktop link should be created for all users. If unselected, the link will be created for the current user only. If a \"Create program group\" " +
                        "screen is present, the \"Create shortcuts for all users\" check box will override this property.")));

        // Unlike the target file, the Windows icon accepts only files, filtered to
        // CommonProperties.iconFileExtensions under the label "Image files".
        addPropertyDescriptor(PropertyCategories.windowsCategory(FilePropertyDescriptor.create(WIN_ICON_FILE_PROPERTY, getBeanClass(), "Icon file",
                "An optional different icon (*.ico) for the link on Windows.", FileSelectionMode.FILES_ONLY, CommonProperties.iconFileExtensions,
                "Image files")));

        // Delegates to static helpers of CreateStartMenuEntryActionBeanInfo, passing this bean
        // info so the same Unix icon and additional-desktop-files properties are registered here
        // as for start menu entries.
        CreateStartMenuEntryActionBeanInfo.addUnixIconProperty(this);
        CreateStartMenuEntryActionBeanInfo.adAdditionalDesktopFilesProperty(this);

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(DESCRIPTION_PROPERTY, getBeanClass(), "Tooltip description",
                "An optional description for Windows that will be displayed in the tooltip.")));

        // The working directory accepts directories only, while the target may be a file or a
        // directory.
        addPropertyDescriptor(PropertyCategories.windowsCategory(FilePropertyDescriptor.create(START_IN_PROPERTY, getBeanClass(), "Start in",
                "An optional working directory for the started executable.", FileSelectionMode.DIRECTORIES_ONLY)));

        addPropertyDescriptor(PropertyCategories.windowsCategory(FilePropertyDescriptor.create(RUN_AS_ADMINISTRATOR_PROPERTY, getBeanClass(), "Run as administrator",
                "If the desktop link should be always run as administrator.")));

        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(MAC_SINGLE_BUNDLE_TARGET_PROPERTY, getBeanClass(), "Target is Single Bundle",
                "If selected and the media set is a single bundle installer, the desktop icon will point to the bundle instead.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(ARGUMENTS_PROPERTY, getBeanClass(), "Arguments",
                "Optional arguments to the executable for Windows and Unix."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The target file is checked first, then the name. A name left at its initialized default
        // is non-empty and passes.
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(NAME_PROPERTY, bean);
    }

    /**
     * Sets the name to the unresolved string "${compiler:sys.fullName}", so the displayed name
     * follows the project's full name rather than a fixed text.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((CreateDesktopLinkAction) bean).setName("${compiler:sys.fullName}");
    }
}
