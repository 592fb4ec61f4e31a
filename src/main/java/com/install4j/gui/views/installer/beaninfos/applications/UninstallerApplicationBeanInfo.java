/*
 * Describes the uninstaller application bean for the editor and sets its icons. The trailing true
 * is passed to the path-application superclass. As a bean initializer, it gives a new uninstaller
 * a custom macOS executable name built from a localized menu entry.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.applications.UninstallerApplication;

import javax.swing.Icon;

@InheritedBeanInfo
public class UninstallerApplicationBeanInfo extends ApplicationWithPathBeanInfo implements BeanInitializer {

    /**
     * Loaded once per class and shared by every instance, like the installer icons.
     */
    private static final Icon uninstallIcon16 = InstallerGui.loadIcon("uninstall_16.png");
    private static final Icon uninstallIcon24 = InstallerGui.loadIcon("uninstall_24.png");

    public UninstallerApplicationBeanInfo() {
        super("Uninstaller", "The uninstaller removes the installed application. If you do not wish to provide an uninstaller, you can disable it.", UninstallerApplication.class, true);
        setIcons(uninstallIcon16, uninstallIcon24);
    }

    /**
     * Both setters are needed: the flag turns the custom name on, and the name is an i18n message
     * expression that wraps the full-name compiler variable.
     */
    @Override
    public void initializeBean(Bean bean) {
        UninstallerApplication application = ((UninstallerApplication)bean);
        application.setUseCustomMacosExecutableName(true);
        application.setCustomMacosExecutableName("${i18n:UninstallerMenuEntry(${compiler:sys.fullName})}");
    }
}
