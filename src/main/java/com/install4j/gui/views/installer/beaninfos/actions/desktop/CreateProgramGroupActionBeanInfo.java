/*
 * Describes the action that creates program group entries on Windows and freedesktop.org desktops,
 * edited through ProgramGroupPanel placed before the property list. The constructor registers
 * Windows group options, an uninstaller entry, and Unix symlink and menu options. Dependent
 * properties are tied to their parent flags with CommonProperties.withParentProperty.
 * initializeBean supplies a default uninstaller menu name, and validateBean requires a link
 * directory only when Unix symlinks are enabled. A default condition expression reads the
 * sys.programGroupDisabled variable.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.customizer.programgroup.ProgramGroupPanel;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

@InheritedBeanInfo
public class CreateProgramGroupActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {
    /**
     * Public title constant, also passed to super as the action name.
     */
    public static final String NAME = "Create program group";
    private static final String PROGRAM_GROUP_NAME_PROPERTY = "programGroupName";
    private static final String ALL_USERS_PROPERTY = "allUsers";
    private static final String ADD_UNINSTALLER_PROPERTY = "addUninstaller";
    private static final String UNINSTALLER_MENU_NAME_PROPERTY = "uninstallerMenuName";
    private static final String LINK_DIRECTORY_PROPERTY = "linkDirectory";
    private static final String CATEGORIES_PROPERTY = "categories";
    private static final String PROGRAM_GROUP_ENTRY_CONFIGS_PROPERTY = "programGroupEntryConfigs";
    private static final String ADD_DEFAULT_LAUNCHER_LINKS_PROPERTY = "addDefaultLauncherLinks";
    private static final String UNIX_SYMLINKS_PROPERTY = "unixSymlinks";
    private static final String UNIX_MENU_ENTRIES_PROPERTY = "unixMenuEntries";
    private static final String FAIL_FOR_SYMLINKS_NOT_CREATED_PROPERTY = "failForSymlinksNotCreated";

    /**
     * Shared helper that creates the categories descriptor for any bean info's bean class,
     * optionally puts it in the Unix category, and registers it. The descriptor is returned
     * already added, so callers can decorate it further without registering it again.
     */
    public static Install4JPropertyDescriptor addCategoryProperty(Install4JBeanInfo beanInfo, boolean addUnixCategory) {
        Install4JPropertyDescriptor categoriesProperty = Install4JPropertyDescriptor.create(CATEGORIES_PROPERTY, beanInfo.getBeanClass(), "Application categories",
                "The freedesktop.org (KDE, GNOME) application categories used to determine the best place in the applications menu. Multiple categories can be separated by semicolons.");
        // The constructor here passes false and instead ties the descriptor to the menu-entries
        // flag as its parent.
        if (addUnixCategory) {
            PropertyCategories.unixCategory(categoriesProperty);
        }
        beanInfo.addPropertyDescriptor(categoriesProperty);
        return categoriesProperty;
    }

    public CreateProgramGroupActionBeanInfo() {
        // Besides the usual arguments, ProgramGroupPanel.class is passed as an extra super
        // argument. It works together with the BEFORE_PROPERTIES customizer placement set below.
        super(NAME, "Create standard program group entries on Windows and freedesktop.org compatible UNIX desktops. This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration",
                true, true, null, CreateProgramGroupAction.class, ProgramGroupPanel.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(PROGRAM_GROUP_NAME_PROPERTY, getBeanClass(), "Program group name", "The default value for the program group where the links will be created. If you leave this property empty, the links will be created at the top level.")));

        // Per its description, a set sys.programGroupAllUsers variable, typically written by the
        // program group screen, overrides this property.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(ALL_USERS_PROPERTY, getBeanClass(), "Create for all users",
                "If the program group is created for all users or only for the current user.  If the <tt>sys.programGroupAllUsers</tt> is set (typically by the \"Create program group\" screen), the variable value will override this property.")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(ADD_UNINSTALLER_PROPERTY, getBeanClass(), "Add uninstaller", "If the uninstaller should be added to the program group. This has no effect for Windows 8 and higher.")));
        // The uninstaller menu name is a child of addUninstaller.
        addPropertyDescriptor(CommonProperties.withParentProperty(ADD_UNINSTALLER_PROPERTY, Install4JPropertyDescriptor.create(UNINSTALLER_MENU_NAME_PROPERTY, getBeanClass(), "Uninstaller menu name", "The name in the program group that will be used for the uninstaller.")));

        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(UNIX_SYMLINKS_PROPERTY, getBeanClass(), "Create symlinks", "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX.")));
        // Both the link directory and the fail flag are children of unixSymlinks. validateBean
        // checks the link directory only when that parent flag is on.
        addPropertyDescriptor(CommonProperties.withParentProperty(UNIX_SYMLINKS_PROPERTY, Install4JPropertyDescriptor.create(LINK_DIRECTORY_PROPERTY, getBeanClass(), "Directory for links", "The directory in which links for all relevant launchers (those with \"menu integration\" enabled) will be created on UNIX.")));
        addPropertyDescriptor(CommonProperties.withParentProperty(UNIX_SYMLINKS_PROPERTY, Install4JPropertyDescriptor.create(FAIL_FOR_SYMLINKS_NOT_CREATED_PROPERTY, getBeanClass(), "Fail if symlinks are not created", "If selected, the action will fail if the symlinks cannot be created. Usually this is due to missing write permissions which is a common condition, so that the action does not fail by default.")));

        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(UNIX_MENU_ENTRIES_PROPERTY, getBeanClass(), "Create menu entries", "If menu entries should be created on freedesktop.org (KDE, GNOME) systems.")));
        // addCategoryProperty has already registered the descriptor, so withParentProperty adjusts
        // the registered instance and its return value is not added again.
        CommonProperties.withParentProperty(UNIX_MENU_ENTRIES_PROPERTY, addCategoryProperty(this, false));

        // These two properties are registered with an empty display name and description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ADD_DEFAULT_LAUNCHER_LINKS_PROPERTY, getBeanClass(), "", ""));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROGRAM_GROUP_ENTRY_CONFIGS_PROPERTY, getBeanClass(), "", ""));

        setAssociatedScreen(StandardProgramGroupScreen.class.getName());
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
        // The expression is negated, so by default the action is skipped when
        // context.getBooleanVariable("sys.programGroupDisabled") returns true.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.programGroupDisabled\")");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Reads the flag through a typed getter after casting, so the bean must be a
        // CreateProgramGroupAction. With symlinks on and an empty link directory validation fails,
        // and with symlinks off an empty directory is accepted.
        if (((CreateProgramGroupAction) bean).isUnixSymlinks()) {
            checkNotEmpty(LINK_DIRECTORY_PROPERTY, bean);
        }
    }

    /**
     * The default menu name nests the compiler variable sys.fullName inside the i18n message
     * UninstallerMenuEntry, so the entry label is localized and includes the project's full name.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((CreateProgramGroupAction) bean).setUninstallerMenuName("${i18n:UninstallerMenuEntry(${compiler:sys.fullName})}");
    }
}
