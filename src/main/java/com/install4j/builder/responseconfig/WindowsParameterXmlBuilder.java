/*
 * Writes the Windows-specific parts of the generated parameter XML and adds the ".exe" extension
 * to launcher paths. addProductSettings always adds a "windowsSpecific" element, which holds an
 * MSI scope only for MSI media. transformValue builds a set of launcher paths on its first call
 * and reuses it. Any value that matches one of those paths and lacks the extension goes through
 * transformPath.
 */
package com.install4j.builder.responseconfig;

import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.XmlSettingsBase;
import com.install4j.build.InstallerBuilder;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;

import java.util.HashSet;
import java.util.Set;

import org.jdom2.Element;

public class WindowsParameterXmlBuilder extends ParameterXmlBuilder {
    /**
     * Holds the build paths of all non-external compiled launchers. It stays null until the first
     * transformValue call and is then filled once for this instance.
     */
    private Set<String> knownExecutables = null;

    public WindowsParameterXmlBuilder(InstallerBuilder installerBuilder) {
        super(installerBuilder);
    }

    @Override
    protected void addProductSettings(Element parent) {
        Element winSettings = new Element("windowsSpecific");

        if (getMediaSet() instanceof WindowsConfig) {
            WindowsConfig windowsConfig = (WindowsConfig) getMediaSet();
            if (windowsConfig.isMsi()) {
                // The scope is written only when the media set is a WindowsConfig with MSI
                // enabled; otherwise the element stays empty.
                XmlSettingsBase.writeEnum(winSettings, "msiScope", (XMLEnum) windowsConfig.getMsiScope());
            }
        }

        parent.addContent(winSettings);
    }

    @Override
    protected String getLauncherSuffix(boolean additionalLauncher) {
        return ".exe";
    }

    @Override
    protected final String transformPath(String path) {
        return path + ".exe";
    }

    @Override
    protected String transformValue(String value) {
        // Each non-external launcher adds two paths, built with the third buildPath argument set
        // to true and to false, so a value matches in either form.
        if (knownExecutables == null) {
            knownExecutables = new HashSet<>();
            for (LauncherConfig launcherConfig : getContext().getCompiledLaunchers()) {
                if (!launcherConfig.isExternal()) {
                    knownExecutables.add(launcherConfig.buildPath(true, getContext(), false, false));
                    knownExecutables.add(launcherConfig.buildPath(true, getContext(), true, false));
                }
            }
        }

        // For example, "bin/app" found in the set becomes "bin/app.exe", "bin/app.EXE" is returned
        // unchanged, and an unknown path is never changed.
        if (knownExecutables.contains(value)) {
            // append the extension only to known launcher paths that do not have it yet
            if (!value.toLowerCase().endsWith(".exe")) {
                return transformPath(value);
            }
        }

        return value;
    }

    @Override
    protected boolean checkPrivilegeRequest(RequestPrivilegesAction action) {
        // A privilege request counts on Windows if it asks to obtain privileges for either admin
        // or normal users.
        return action.isObtainIfAdminWin() || action.isObtainIfNormalWin();
    }
}
