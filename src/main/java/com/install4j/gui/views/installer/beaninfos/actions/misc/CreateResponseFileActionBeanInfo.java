/*
 * Descriptor for creating a response file. It reuses the file and variable-selection properties of
 * AbstractWriteResponseFileActionBeanInfo. Beyond that, it only sets FinishedScreen as the
 * installer target screen and UninstallSuccessScreen as the uninstaller target screen, passing
 * each by fully qualified class name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.misc.CreateResponseFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@InheritedBeanInfo
public class CreateResponseFileActionBeanInfo extends AbstractWriteResponseFileActionBeanInfo {

    public CreateResponseFileActionBeanInfo() {
        super("Create a response file", "Create a response file at an arbitrary location to save user input for subsequent installations. " +
                "This file can be used with the <tt>-varfile</tt> command line option.", CreateResponseFileAction.class);
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
