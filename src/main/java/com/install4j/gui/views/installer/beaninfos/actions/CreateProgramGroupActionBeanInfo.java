/*
 * Describes the action that creates program group entries on Windows and on freedesktop.org Unix
 * desktops, declaring its configurable properties. The constructor registers general, Windows-only
 * and Unix-only properties. It makes the link directory, the symlink failure flag and the
 * categories depend on the Unix switches that enable them, and adds the entry tree property
 * alongside ProgramGroupEntriesBeanInfo. addCategoryProperty is public and static, so the start
 * menu entry action registers the same categories property on its own bean class. initializeBean
 * seeds the program group name of a new bean, and validateBean requires a link directory.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.customizers.desktop.ProgramGroupEntriesBeanInfo;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

/**
 * Implements BeanValidator for validateBean and BeanInitializer for initializeBean, which gives a
 * newly created action its default program group name.
 */
public class CreateProgramGroupActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    private static final String enabledProperty = "enabled";
    private static final String programGroupNameProperty = "programGroupName";
    private static final String allUsersProperty = "allUsers";
    private static final String addUninstallerProperty = "addUninstaller";
    private static final String linkDirectoryProperty = "linkDirectory";
    private static final String categoriesProperty = "categories";
    private static final String programGroupEntryConfigsProperty = "programGroupEntryConfigs";
    private static final String addDefaultLauncherLinksProperty = "addDefaultLauncherLinks";
    private static final String unixSymlinksProperty = "unixSymlinks";
    private static final String unixMenuEntriesProperty = "unixMenuEntries";
    private static final String failForSymlinksNotCreatedProperty = "failForSymlinksNotCreated";

    /**
     * Creates the categories descriptor on the bean class of the given bean info, adds it to that
     * bean info, and returns it so the caller can adjust it further. Passing true, as the start
     * menu entry action does, scopes it to Unix. Passing false, as this class does, leaves it
     * without a platform flag.
     */
    public static Install4JPropertyDescriptor addCategoryProperty(Install4JBeanInfo beanInfo, boolean windows) {
        final String description = "The freedesktop.org (KDE, GNOME) application categories used to determine the best place in the applications menu. Multiple categories can be separated by semicolons.";

        // The static field must be qualified with the class name here, because this local variable
        // of the same name hides it.
        Install4JPropertyDescriptor categoriesProperty = Install4JPropertyDescriptor.create(
                CreateProgramGroupActionBeanInfo.categoriesProperty,
                beanInfo.getBeanClass(), "Application categories", description);
        // when set, the categories property is shown for Unix only
        if (windows) {
            ActionFlagHelper.forUnix(categoriesProperty);
        }
        // The descriptor is added before it is returned, so callers must not add it a second time.
        beanInfo.addPropertyDescriptor(categoriesProperty);
        return categoriesProperty;
    }

    public CreateProgramGroupActionBeanInfo() {
        // Besides the action class, this passes ProgramGroupEntriesBeanInfo as an extra class.
        // setCustomizerPlacement at the end of the constructor places the customizer after the
        // property list.
        super("Create program group",
                "Create standard program group entries on Windows and " +
                        "freedesktop.org compatible UNIX desktops. This action will be automatically reverted by the " +
                        "'Uninstall files' action.",
                "Desktop integration", false, true, null, CreateProgramGroupAction.class,
                ProgramGroupEntriesBeanInfo.class);
        // enabled is the default for whether the group is created at all. Its help text warns that
        // false with no program group screen means the group is never created.
        addPropertyDescriptor(ActionFlagHelper.forAllPlatforms(Install4JPropertyDescriptor.create(enabledProperty,
                getBeanClass(), "Enabled", "If the program group creation should be performed by default. " +
                "Note that if you set this property to false and the \"Create program group\" screen is not present, " +
                "the program group will never be created.")));
        // programGroupName is Windows-only. initializeBean fills it for new beans, and an empty
        // value places the links at the top level.
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(programGroupNameProperty,
                getBeanClass(), "Program group name", "The default value for the program group where entries for all " +
                "relevant launchers (those with \"menu integration\" enabled) will be created. " +
                "If the \"Create program group\" screen is " +
                "present, the user can change this selection. If you leave this property empty your links will be " +
                "created at the top level.")));
        // Per the help text, the all-users checkbox on the program group screen overrides this
        // value, so it decides only when that screen is absent.
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(allUsersProperty,
                getBeanClass(), "Create for all users", "If the program group is created for all users or only for the " +
                "current user.  If a \"Create program group\" screen is present, the \"Create shortcuts for all users\" check box " +
                "will override this property.")));
       addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(addUninstallerProperty,
               getBeanClass(), "Add uninstaller", "If the uninstaller should be added to the program group, too.")));
        // unixSymlinks is registered before the next two properties, and their dependentOn calls
        // name it as the switch they depend on.
        addPropertyDescriptor(ActionFlagHelper.forUnix(Install4JPropertyDescriptor.create(unixSymlinksProperty,
                getBeanClass(), "Create symlinks", "If symbolic links for all relevant launchers " +
                "(those with \"menu integration\" enabled) should be created on UNIX.")));
        // linkDirectory is shown as dependent on unixSymlinks, yet validateBean requires it to be
        // non-empty whatever the symlink setting is.
        addPropertyDescriptor(ActionPropertyHelper.dependentOn(unixSymlinksProperty, Install4JPropertyDescriptor.create(linkDirectoryProperty,
                getBeanClass(), "Directory for links", "The default value for the directory in which links for all " +
                "relevant launchers (those with \"menu integration\" enabled) will be created on UNIX.")));
        // The help text says this is off by default because missing write permission, a common
        // condition, is the usual reason symlinks cannot be created.
        addPropertyDescriptor(ActionPropertyHelper.dependentOn(unixSymlinksProperty, Install4JPropertyDescriptor.create(failForSymlinksNotCreatedProperty,
                getBeanClass(), "Fail if symlinks are not created", "If selected, the action will fail if the symlinks cannot be created. " +
                "Usually this is due to missing write permissions which is a common condition, so that the action does not fail by default.")));
        // unixMenuEntries switches freedesktop.org menu entries on and off, and it is the property
        // that the categories descriptor depends on.
        addPropertyDescriptor(ActionFlagHelper.forUnix(Install4JPropertyDescriptor.create(unixMenuEntriesProperty,
                getBeanClass(), "Create menu entries", "If menu entries should be created on freedesktop.org (KDE, GNOME) systems.")));
        // With false, addCategoryProperty adds the categories descriptor without a platform flag.
        // Because that call has already added it, the result of dependentOn is not passed to
        // addPropertyDescriptor again.
        ActionPropertyHelper.dependentOn(unixMenuEntriesProperty, addCategoryProperty(this, false));
        // describe supplies the display name and the help text. That is why create receives empty
        // strings for both here and for the entry tree property below.
        addPropertyDescriptor(ActionPropertyHelper.describe(Install4JPropertyDescriptor.create(addDefaultLauncherLinksProperty, getBeanClass(),"",""), "Add default launcher links",
                        "If generated launchers are placed into the program group automatically with their default menu untegration properties. You can rename and move the default menu integrations in the program group entries tree. If you delete them, the default menu integration can be enabled again on the \"Executable info->Menu integration\" step of the launcher wizard."));
        // The help text is marked up with p, emph and screen tags. It explains how entries in the
        // program group tree are edited and how their targets and icon paths are resolved.
        addPropertyDescriptor(ActionPropertyHelper.describe(Install4JPropertyDescriptor.create(programGroupEntryConfigsProperty, getBeanClass(),"",""), "Program group entries",
                "<p>On Windows, the entries in the program group tree will be created in the start menu by the installer. </p>" +
                "<p>" +
                        "The control buttons allow you to modify the contents of the list of program group entries. " +
                        "You can add new sub-folders and new file links." +
                        "In the edit dialog, you have to fill in the " +
                        "<emph>display name</emph> of the program group entry." +
                        "as well" +
                        "as the <emph>target file</emph> for the of the program group link. This has to be a file or directory " +
                        "relative to the distribution root directory. Please note that if you select a directory as the " +
                        "target, it will not \"fly out\" in the program group, but a separate explorer window will " +
                        "be opened if the user clicks on it. To display all files in a directory, please add all of " +
                        "them as separate program group entries." +
                        "</p><p>" +
                        "Optionally, you can specify an <emph>icon</emph> that is used for this program group entry. " +
                        "The icon file must point to an <screen>*.ico</screen> file. If the file name is relative, it " +
                        "is interpreted as relative to the project file. If you do not specify an icon, the default icon is " +
                        "determined by the system.</p>"));
        // Links this action by class name to StandardProgramGroupScreen. The help texts above
        // describe that screen overriding the name and all-users defaults.
        setAssociatedScreen(StandardProgramGroupScreen.class.getName());
        setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    /**
     * Only linkDirectory is checked. An empty programGroupName is accepted, and per its help text
     * it creates the links at the top level.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(linkDirectoryProperty, bean);
    }

    public void initializeBean(Bean bean) {
        // The cast assumes the bean is a CreateProgramGroupAction. Any other bean type would throw
        // ClassCastException here.
        CreateProgramGroupAction action = (CreateProgramGroupAction) bean;
        // The default is stored as the variable expression ${compiler:sys.fullName} rather than a
        // fixed name.
        action.setProgramGroupName("${compiler:sys.fullName}");
    }
}
