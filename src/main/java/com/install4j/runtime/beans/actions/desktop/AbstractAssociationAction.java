package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

/**
 * Base class of the actions that associate file extensions or URL schemes with a launcher. On
 * macOS, such associations can be written statically into the Info.plist of the launcher bundle.
 */
public abstract class AbstractAssociationAction extends AbstractInstallAction implements AutoUninstallAction {

    private String launcherId;
    private MacAssociationRole macRole = MacAssociationRole.EDITOR;

    /**
     * Whether the association is written into the Info.plist of the bundle of the given launcher.
     */
    public boolean isUsedForStaticAssociation(String launcherId) {
        return launcherId != null && launcherId.equals(this.launcherId);
    }

    protected static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public MacAssociationRole getMacRole() {
        return macRole;
    }

    public void setMacRole(MacAssociationRole macRole) {
        this.macRole = macRole;
    }
}
