/*
 * Declares the properties of an installer action that runs the previously installed uninstaller.
 * It also acts as a SequenceValidator, deciding where a new instance is inserted among its
 * siblings. It treats a dropped InstallFilesAction as a barrier. The installerVariables property
 * is edited as a map through a registered converter and editor.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.FileIcons;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.converters.MapConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.InstallerVariablesEditor;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallPreviousAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

@InheritedBeanInfo
public class UninstallPreviousActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {

	private final static String INSTALLATION_DIRECTORY = "installationDirectory";
	private final static String ONLY_IF_SAME_APPLICATION_ID = "onlyIfSameApplicationId";
	private final static String UNINSTALL_SERVICES = "uninstallServices";
	/**
	 * The property name and the extra key passed to the descriptor factory hold the same text, but
	 * they are kept as separate constants.
	 */
	private static final String INSTALLER_VARIABLES = "installerVariables";
	private static final String INSTALLER_VARIABLES_KEY = "installerVariables";

	public UninstallPreviousActionBeanInfo() {
		super("Execute previous uninstaller", "Uninstalls the previous installation of this " +
				"application in the selected installation directory by executing the previous " +
				"uninstaller.", null, true, false, null, UninstallPreviousAction.class);

        // Elevation defaults to NONE, which differs from the ELEVATE default of the file-install
        // actions.
        setDefaultActionElevationType(ActionElevationType.NONE);

		addPropertyDescriptor(Install4JPropertyDescriptor.create(INSTALLATION_DIRECTORY, getBeanClass(),
				"Installation directory", "The installation directory for which the uninstaller " +
						"should be run. Leave empty for the current installation directory."));
		addPropertyDescriptor(Install4JPropertyDescriptor.create(ONLY_IF_SAME_APPLICATION_ID, getBeanClass(),
				"Only if the same application ID is found", "If selected, the action will only be performed " +
						"if the application ID found in the installation directory is the same as that of the " +
						"currently executed installer."));
		addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_SERVICES, getBeanClass(), "Uninstall services", "If selected, the uninstaller will auto-uninstall services. " +
				"Deselect this option if you want to retain previous service settings like the user account setting on Windows. Works only with uninstallers built with install4j 6.1+."));

		addPropertyDescriptor(Install4JPropertyDescriptor.create(INSTALLER_VARIABLES, getBeanClass(), "Installer variables",
				"Specify installer variables that should be passed to the uninstaller." +
						"<p>Use the button on the right side to open a dialog for easy entry or enter a list of definitions separated by " +
						"semicolons like <tt>var1=value1;var2=value2</tt>. Use installer variables from the installer with the usual syntax <tt>var1=${installer:otherVar}</tt>.</p>", INSTALLER_VARIABLES_KEY));

		setIcons(FileIcons.uninstallIcon16, FileIcons.uninstallIcon24);

		setInstallerTargetScreen(InstallationScreen.class.getName());

		// The converter links installerVariables to InstallerVariablesEditor, which opens the
		// entry dialog that the property description mentions.
		CommonProperties.addPropertyConverter(new MapConverter(INSTALLER_VARIABLES, InstallerVariablesEditor.class), this);
	}

	/**
	 * Always returns 0, whatever the bean and siblings are, so a new instance goes at the front of
	 * the sibling list.
	 */
	@Override
	public int getInsertIndex(Bean bean, List siblings) {
		return 0;
	}

	/**
	 * Returns true only when the bean being dropped is an InstallFilesAction. For any other bean
	 * it returns false, and the parent is ignored.
	 */
	@Override
	public boolean isBarrier(Bean parent, Bean dropBean) {
		return dropBean instanceof InstallFilesAction;
	}
}
