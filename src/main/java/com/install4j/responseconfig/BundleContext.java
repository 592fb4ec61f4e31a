/*
 * Configures the installer for a single macOS application bundle that wraps one chosen launcher.
 * The bundle is named by the context's bundle name, and application resources sit under its
 * Contents/Resources/app/ path. The launcher binary under Contents/MacOS is made executable and
 * gets the parent's signature removal rules. A value equal to the launcher's build path becomes
 * the bundle name, and the bundle name and launcher ID go into the macSpecific section.
 */
package com.install4j.responseconfig;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.launcher.BuildException;
import com.install4j.build.InstallerBuilder;
import com.install4j.macbundle.BundleNameProvider;
import com.install4j.build2.TreeNode2.NodeData;
import com.install4j.config.files.FileEntry;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.installer.LauncherAware;
import com.install4j.config.launcher.LauncherConfig;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class BundleContext extends MacBundleConfigurator {
    public static final String APP_RESOURCES_PATH = "Contents/Resources/app/";

    public BundleContext(InstallerBuilder context, Map<String, List<String>> staticallyHandledActions) {
        super(context, staticallyHandledActions);
    }

    @Override
    protected void collectFileSettings(Map<String, NodeData> pathToConfigMap) throws BuildException {
        FileEntry fileEntry = getOrCreateFileEntry(pathToConfigMap, getLauncherPath());
        fileEntry.setFileMode("755");
        fileEntry.setOverrideFileMode(true);
        fileEntry.setLauncher(true);
        applyCodeSignatureRemoval(pathToConfigMap, fileEntry, getContentsDir());
    }

    /**
     * For bundle name My this gives My.app/Contents/Resources/app/, which the parent writes as
     * runtimeDirParent.
     */
    @Override
    protected final String getBaseSuffix() {
        return getAppName() + ".app/" + APP_RESOURCES_PATH;
    }

    @Override
    protected String transformValue(String value) throws BuildException {
        if (value.equals(findLauncher().buildPath(true, getContext(), false, true))) {
            return getAppName() + ".app";
        }
        return value;
    }

    /**
     * Resolved on each call, so a launcher removed from the project fails the build with its ID in
     * the message rather than with a null pointer.
     */
    private LauncherConfig findLauncher() throws BuildException {
        LauncherConfig launcherConfig = getProject().getActionsSection().findLauncher(getLauncherId());
        if (launcherConfig == null) {
            throw new BuildException("The launcher with ID " + getLauncherId() + " has been deleted.");
        }
        return launcherConfig;
    }

    private String getLauncherId() {
        return ((LauncherAware) getContext().getProject()).getLauncherId();
    }

    /**
     * Requires the context to implement BundleNameProvider, or the cast fails.
     */
    private String getAppName() {
        return ((BundleNameProvider) getContext()).getBundleName();
    }

    protected String getLauncherPath() throws BuildException {
        return getContentsDir() + "MacOS/" + findLauncher().getMacBundleBinary(true);
    }

    @NotNull
    private String getContentsDir() {
        return getAppName() + ".app/Contents/";
    }

    @Override
    protected String getDefaultInstallDir(ContentFilesConfig contentFilesConfig) {
        String customInstallBaseDir = contentFilesConfig.getCustomInstallBaseDir(true);
        if (customInstallBaseDir.length() > 0) {
            return customInstallBaseDir;
        }
        return "{appdir}";
    }

    @Override
    protected boolean findJdkDirectory() {
        return true;
    }

    @Override
    protected void addSections(Element macSpecificSection) throws BuildException{
        XmlSettingsBase.writeString(macSpecificSection, "singleBundleName",  getAppName() + ".app");
        XmlSettingsBase.writeString(macSpecificSection, "singleBundleLauncherId",  findLauncher().getId());
    }
}
