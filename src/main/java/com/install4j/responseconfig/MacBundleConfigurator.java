/*
 * Shared base for macOS bundle configurators. It writes a macSpecific section into the global
 * settings and adds plist content and statically handled actions per launcher. It also marks files
 * inside a bundle for code signature removal. Subclasses fix the bundle layout through
 * getBaseSuffix, findJdkDirectory and addSections.
 */
package com.install4j.responseconfig;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.ExecutableMode;
import com.melmedor.launcher.BuildException;
import com.install4j.build.ConfigText;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.TreeNode2.NodeData;
import com.install4j.config.files.FileEntry;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.installer.config.RemoveSignatureType;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public abstract class MacBundleConfigurator extends ParameterXmlBuilder {
    /**
     * Launcher ID to descriptions of statically handled actions; launchers without an entry get no
     * list.
     */
    private final Map<String, List<String>> staticallyHandledActions;

    protected MacBundleConfigurator(InstallerBuilder context, Map<String, List<String>> staticallyHandledActions) {
        super(context);
        this.staticallyHandledActions = staticallyHandledActions;
    }

    protected abstract boolean findJdkDirectory();

    protected abstract void addSections(Element sections) throws BuildException;

    @Override
    protected void addProductSettings(Element globalSection) throws BuildException {
        Element macSpecificSection = new Element("macSpecific");
        XmlSettingsBase.writeString(macSpecificSection, "runtimeDirParent", getBaseSuffix());
        XmlSettingsBase.writeString(macSpecificSection, "minJavaVersion", getProject().getApplicationsSection().getEffectiveJavaMinVersion());
        XmlSettingsBase.writeBoolean(macSpecificSection, "singleBundle", findJdkDirectory());
        addSections(macSpecificSection);
        globalSection.addContent(macSpecificSection);
    }

    @Override
    protected void addLauncherExtras(Element fileSection, LauncherConfig launcher) throws BuildException {
        if (launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
            XmlSettingsBase.writeString(fileSection, "plistContent", ConfigText.format(launcher.getInfoPlist()));
        }

        List<String> handledActionDescriptions = staticallyHandledActions.get(launcher.getId());
        if (handledActionDescriptions != null && !handledActionDescriptions.isEmpty()) {
            XmlSettingsBase.writeStringList(fileSection, "staticallyHandledActions", handledActionDescriptions);
        }
    }

    /**
     * Does nothing unless the context supports per-file bundles. The given file is marked
     * REMOVE_SIGNATURE, and the _CodeSignature directory and its CodeResources file are marked
     * REMOVE_FILE. With prefix My.app/Contents/ these are My.app/Contents/_CodeSignature and
     * My.app/Contents/_CodeSignature/CodeResources.
     */
    protected final void applyCodeSignatureRemoval(Map<String, NodeData> pathToConfigMap, FileEntry fileEntry, String contentsPrefix) throws BuildException {
        if (!getContext().supportsPerFileBundle()) {
            return;
        }
        fileEntry.setRemoveSignatureType(RemoveSignatureType.REMOVE_SIGNATURE);

        getOrCreateFileEntry(pathToConfigMap, contentsPrefix + "_CodeSignature").setRemoveSignatureType(RemoveSignatureType.REMOVE_FILE);
        getOrCreateFileEntry(pathToConfigMap, contentsPrefix + "_CodeSignature/CodeResources").setRemoveSignatureType(RemoveSignatureType.REMOVE_FILE);
    }

    @Override
    protected boolean isStandalone() {
        return true;
    }

    @Override
    protected boolean checkPrivilegeRequest(RequestPrivilegesAction action) {
        return action.isObtainIfAdminMac() || action.isObtainIfNormalMac();
    }


}
