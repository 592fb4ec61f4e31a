/*
 * Describes the startup screen, which has no category and no sort key and uses its own startup
 * icons.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.StartupScreen;

import javax.swing.Icon;

@InheritedBeanInfo
public class StartupScreenBeanInfo extends SystemScreenBeanInfo {

    public static final Icon ICON_16 = InstallerGui.loadIcon("startup_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("startup_24.png");

    public StartupScreenBeanInfo() {
        super("Startup", "Startup", null, false, false, null, StartupScreen.class);
        // Replaces the default icons with the two loaded above.
        setIcons(ICON_16, ICON_24);
    }

}
