/*
 * Declares the editable properties of the main file-installation action. The constructor sets the
 * icons and adds the shared per-file scripts. It then adds a size-calculator script and four
 * action-specific flags, followed by the shared flags. Finally it sets defaults for the target
 * screen, the failure strategy and the error message.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.FileIcons;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

@InheritedBeanInfo
public class InstallFilesActionBeanInfo extends AbstractInstallFilesActionBeanInfo {

	private final static String INSTALL_RUNTIME = "installRuntime";
	private final static String VALIDATE_APPLICATION_ID = "validateApplicationId";
	private final static String CHECK_FREE_SPACE = "checkFreeSpace";
	private final static String SIZE_CALCULATOR_SCRIPT = "sizeCalculatorScript";
	private static final String SAVE_DOWNLOADED_FILES = "saveDownloadedFiles";

	public InstallFilesActionBeanInfo() {
		super("Install files", "Install all files in the distribution tree that are contained in the selected " +
				"installation components.", null, true, false, null, InstallFilesAction.class);

		// FileIcons supplies the icon pair, which this action shares with other file actions.
		FileIcons.addInstallIcons(this);

		addCommonScriptDescriptors();

		// The script receives the default size as a primitive long named defaultSize and must
		// itself return a long. It is filed under Handlers next to the other scripts.
		ScriptPropertyDescriptor sizeCalculator = ScriptPropertyDescriptor.create(SIZE_CALCULATOR_SCRIPT, getBeanClass(), "Installation size calculator",
				"Expression or script that calculates a custom installation size in bytes. The default " +
						"size in bytes is passed as a parameter.", long.class,
				new ScriptParameter[]{new ScriptParameter("defaultSize", Long.TYPE)});
		sizeCalculator.setCodeGalleryTags(new String[]{"sizeCalculator"});
		addPropertyDescriptor(categoryHandlers(sizeCalculator));

		addPropertyDescriptor(Install4JPropertyDescriptor.create(VALIDATE_APPLICATION_ID, getBeanClass(), "Validate application id",
				"Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer. If you have an \"installation location\" screen, you don't have to select this option."));
		addPropertyDescriptor(Install4JPropertyDescriptor.create(CHECK_FREE_SPACE, getBeanClass(), "Insufficient disk space warning", "Show a warning message if there is not sufficient disk space for the installation on the selected target drive."));
		addPropertyDescriptor(Install4JPropertyDescriptor.create(INSTALL_RUNTIME, getBeanClass(), "Install runtime",
				"Create the installation directory and install the install4j runtime. If your installer just modifies some " +
						"folders and does not need launchers, an uninstaller or custom installer applications, you can deselect this option and " +
						"use other installation roots in the distribution tree to install files."));
		addPropertyDescriptor(Install4JPropertyDescriptor.create(SAVE_DOWNLOADED_FILES, getBeanClass(), "Save downloaded files", "If this property is set and the action downloads files it will " +
				"try to place them next to the media file. In this case, the installer won't have to download the files again if it is invoked another time."));

		addCommonAdditionalProperties();

		// InstallationScreen is set as the installer target screen for this action.
		setInstallerTargetScreen(InstallationScreen.class.getName());
		// QUIT becomes the default failure strategy, and the error message is given as an i18n
		// variable reference, not as literal text.
		setDefaultFailureStrategy(FailureStrategy.QUIT);
		setDefaultErrorMessage("${i18n:FileCorrupted}");
	}
}
