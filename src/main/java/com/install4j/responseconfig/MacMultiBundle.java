/*
 * Configures macOS installs where each GUI launcher is its own application bundle and console
 * launchers are plain executables with a .command companion. GUI launcher paths point into their
 * bundles, and transformValue appends .app to values that name a GUI launcher. No single bundle is
 * declared, and the macSpecific section gets no extra keys.
 */
package com.install4j.responseconfig;

import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.launcher.BuildException;
import com.install4j.api.context.OverwriteMode;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2.NodeData;
import com.install4j.config.files.FileEntry;
import com.install4j.config.launcher.LauncherConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class MacMultiBundle extends MacBundleConfigurator {
    /**
     * Build paths of compiled non-external GUI launchers, filled on the first transformValue call
     * and reused after that.
     */
    private Set<String> codeSignedNames;

    public MacMultiBundle(InstallerBuilder context, Map<String, List<String>> staticallyHandledActions) {
        super(context, staticallyHandledActions);
    }

    @Override
    protected void configureFileEntry(Map<String, NodeData> pathToConfigMap, FileEntry fileEntry, LauncherConfig launcher, String path) throws BuildException {
        super.configureFileEntry(pathToConfigMap, fileEntry, launcher, path);
        if (launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            fileEntry.setFileMode("755");
            applyCodeSignatureRemoval(pathToConfigMap, fileEntry, getBundleDir(launcher));
        }
        if (launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.CONSOLE) {
            FileEntry commandFileEntry = getOrCreateFileEntry(pathToConfigMap, path + ".command");
            commandFileEntry.setOverwriteMode(OverwriteMode.ALWAYS);
            commandFileEntry.setFileMode(launcher.getUnixMode());
            commandFileEntry.setOverrideFileMode(true);
            commandFileEntry.setLauncher(true);
        }
    }

    @Override
    protected String componentFileOf(LauncherConfig launcher) {
        if (launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            return getBundleDir(launcher) + "MacOS/" + launcher.getMacBundleBinary(true);
        }
        return launcher.buildPath(true, getContext(), true, true);
    }

    @NotNull
    private String getBundleDir(LauncherConfig launcher) {
        ExecutableSettings settings = launcher.getSettings().getLauncherSettings();
        String exeName = launcher.getExecutableName(true, true);
        String outputDir = settings.getExecutableDir(true).trim();
        if (outputDir.equals(".")) {
            outputDir = "";
        }
        if (outputDir.length() > 0) {
            outputDir = outputDir + "/";
        }
        return LauncherSupport.getExternalRootPrefix(launcher, getContext()) + outputDir + exeName + ".app/Contents/";
    }

    @Override
    protected String transformValue(String value) {
        if (codeSignedNames == null) {
            codeSignedNames = new HashSet<>();
            for (LauncherConfig launcher : getContext().getCompiledLaunchers()) {
                if (launcher.isExternal() || launcher.getSettings().getLauncherSettings().getExecutableMode() != ExecutableMode.GUI) {
                    continue;
                }
                codeSignedNames.add(launcher.buildPath(true, getContext(), true, true));
                codeSignedNames.add(launcher.buildPath(true, getContext(), false, true));
            }
        }
        if (codeSignedNames.contains(value) && !value.toLowerCase().endsWith(".app")) {
            return value + getLauncherSuffix(true);
        }
        return value;
    }

    @Override
    protected boolean findJdkDirectory() {
        return false;
    }

    @Override
    protected String getLauncherSuffix(boolean withError) {
        return withError ? ".app" : "";
    }

    @Override
    protected void addSections(Element macSpecificSection) {
    }
}
