/*
 * Loads the install and uninstall file icons at 16 and 24 pixel sizes once, when the class
 * initializes, and assigns a matching pair to a bean info.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.Install4JBeanInfo;

import javax.swing.Icon;

public class FileIcons {

    /**
     * Static fields are loaded on first use of the class, and every bean info receives the same
     * Icon instances.
     */
    public static final Icon installIcon16 = InstallerGui.loadIcon("files_install_16.png");
    public static final Icon uninstallIcon16 = InstallerGui.loadIcon("files_uninstall_16.png");
    public static final Icon installIcon24 = InstallerGui.loadIcon("files_install_24.png");
    public static final Icon uninstallIcon24 = InstallerGui.loadIcon("files_uninstall_24.png");

    /**
     * Passes the small icon first and the large one second.
     */
    public static void addInstallIcons(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(installIcon16, installIcon24);
    }

    public static void addUninstallIcons(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(uninstallIcon16, uninstallIcon24);
    }
}
