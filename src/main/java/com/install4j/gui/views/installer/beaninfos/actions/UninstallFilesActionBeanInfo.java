package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.gui.views.installer.beaninfos.helpers.FileIcons;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.screens.UninstallationScreen;

@InheritedBeanInfo
public class UninstallFilesActionBeanInfo extends SystemActionBeanInfo {

	public UninstallFilesActionBeanInfo() {
		// Both the installer and the uninstaller flags are false. The uninstaller target screen is
		// set further down.
		super("Uninstall files", "Uninstall all installed files.", null, false, false, null, UninstallFilesAction.class);

        // Elevation defaults to ELEVATE.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

		FileIcons.addUninstallIcons(this);

		setUninstallerTargetScreen(UninstallationScreen.class.getName());
    }
}
