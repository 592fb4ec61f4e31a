/*
 * Validation for the chosen installation directory that decides whether the wizard may proceed and
 * records in uninstallPrevious whether an earlier major release must be removed. It looks up the
 * application registered for that directory and branches on three cases: none registered, a
 * different application id, or the same id. Dialogs appear only in interactive runs, and a false
 * result keeps the user on the screen.
 */
package com.install4j.script;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.ApplicationRegistry.ApplicationInfo;
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;

import javax.swing.JOptionPane;
import java.io.File;

public class I4jScript_Internal_824 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnv) throws Exception {


                final File newInstallationDirectory = context.getInstallationDirectory();

                // Reset on every call so a true value from an earlier pass does not carry over;
                // the scripts that gate the uninstall step read this variable.
                context.setVariable("uninstallPrevious", false);

                ApplicationInfo installedApp = ApplicationRegistry.getApplicationInfoByDir(newInstallationDirectory);

                // No registered application: the directory is accepted unless it already exists
                // and the user declines in the dialog.
                if (installedApp == null) {
                    if (!context.isUnattended() && newInstallationDirectory.exists()) {
                        int n = Util.showOptionDialog(context.getMessage("DirExists", new Object[]{newInstallationDirectory.getAbsolutePath()}),
                                new String[]{context.getMessage("ButtonYes"), context.getMessage("ButtonNo")},
                                JOptionPane.QUESTION_MESSAGE);
                        // Index 1 is the second button, the No label; any other result falls
                        // through and accepts the directory.
                        if (n == 1) {
                            return false;
                        }
                    }
                    return true;
                } else if (!context.getCompilerVariable("sys.applicationId").equals(installedApp.getId())) {
                    // application id of the previous major release
                    if ("2298-4828-9039-1908".equals(installedApp.getId())) {
                        // Unattended runs skip the dialog and take the replace path; otherwise the
                        // first button, Yes at index 0, is required.
                        if (context.isUnattended() || Util.showOptionDialog("A previous major release of install4j is installed in this directory.\n" +
                                "Do you want to replace this installation?", new String[]{"Yes", "No"}, JOptionPane.WARNING_MESSAGE) == 0) {
                            // Set only on this path, so uninstallPrevious is true only when
                            // replacing that specific earlier release.
                            context.setVariable("uninstallPrevious", true);
                            return true;
                        }
                    } else {
                        // Any other foreign application id is reported and the directory is
                        // refused.
                        Util.showMessage(context.getMessage("DifferentApplication"), JOptionPane.INFORMATION_MESSAGE);
                    }
                    return false;
                }

                // Same application id as this installer, so the directory holds this application
                // and is accepted as is.
                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1], (FormEnvironment) parameters[2]));
    }
}
