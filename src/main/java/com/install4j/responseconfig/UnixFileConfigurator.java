/*
 * Adds start-file content for each launcher on Unix: service launchers get a service file and all
 * others a desktop file, written as the startFileEntries list. No product-wide settings are added.
 */
package com.install4j.responseconfig;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.ExecutableMode;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.beans.actions.misc.PrivilegeRequirement;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.installer.platform.unix.DesktopFile;
import com.install4j.runtime.installer.platform.unix.ServiceFile;
import com.install4j.runtime.installer.platform.unix.UnixConfigFile;

import org.jdom2.Element;

public class UnixFileConfigurator extends ParameterXmlBuilder {
    public UnixFileConfigurator(InstallerBuilder context) {
        super(context);
    }

    @Override
    protected void addProductSettings(Element globalSection) {
    }

    @Override
    protected void addLauncherExtras(Element fileSection, LauncherConfig launcher) {
        UnixConfigFile startFile;
        if (launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
            startFile = new ServiceFile();
            startFile.addContent(launcher.getServiceFile().getContent(true));
        } else {
            startFile = new DesktopFile();
            DesktopFile desktopFile = (DesktopFile) startFile;
            desktopFile.addToMain("StartupWMClass", getContext().getJreFilter().windowClassName(launcher));

            String appMimeType = getContext().getContext().getStringProperty("mimeType." + launcher.getDisplayedId(), null);
            if (appMimeType != null) {
                desktopFile.addToMain("MimeType", appMimeType);
            }

            desktopFile.addContent(launcher.getDesktopFile().getContent(true));
        }
        XmlSettingsBase.writeStringList(fileSection, "startFileEntries", startFile.getAsAdditional());
    }

    @Override
    protected boolean checkPrivilegeRequest(RequestPrivilegesAction action) {
        return action.getLinuxPrivilegeRequirement() == PrivilegeRequirement.OBTAIN;
    }

}
