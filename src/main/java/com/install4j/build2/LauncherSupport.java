/*
 * Static helpers that derive launcher paths and settings from the project configuration.
 * applyConfig copies the application section's search sequence and Java version limits into the
 * runtime settings. buildExecutablePath, getExternalRootPrefix and resolveEntry work out where a
 * launcher sits in the file tree, placing launchers of an external file set under a
 * ".i4j_external_<id>/" directory. visitIconFiles reports a launcher's icon and its scaled
 * variants.
 */
package com.install4j.build2;

import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.JavaSettings;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.ConfigSection;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.launcher.LauncherConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class LauncherSupport {

    public static void applyConfig(ProjectConfig projectConfig, MelmedorProject geProject) {
        ConfigSection configSection = projectConfig.getApplicationsSection();
        JavaSettings javaSettings = geProject.getRuntimeSettings();

        List classpathEntries = javaSettings.getRuntimeSettings().getSearchEntries();
        List configClasspathEntries = configSection.getSearchSequence().getSearchEntries();
        // The identity check avoids clearing a list that is also the source, which would leave
        // both empty.
        if (classpathEntries != configClasspathEntries) {
            classpathEntries.clear();
            classpathEntries.addAll(configClasspathEntries);
        }
        javaSettings.setMinVersion(configSection.getEffectiveJavaMinVersion());
        javaSettings.setMaxVersion(configSection.getEffectiveJavaMaxVersion());
        javaSettings.setAllowBetaVM(configSection.isAllowBetaVM());
    }

    public static String buildExecutablePath(LauncherConfig launcherConfig, InstallerBuilder builder) throws IOException, BuildException {
        StringBuilder executablePath = new StringBuilder();
        executablePath.append(getExternalRootPrefix(launcherConfig, builder));

        // An external launcher uses its configured file path; otherwise the path is the executable
        // directory plus the name. Backslashes become forward slashes either way. For example,
        // directory "bin\tools" and name "app" give "bin/tools/app", while a directory of "." or a
        // blank one adds nothing.
        if (launcherConfig.isExternal()) {
            executablePath.append(launcherConfig.getExternalFile(true).replace('\\', '/'));
        } else {
            ExecutableSettings executableSettings = launcherConfig.getSettings().getLauncherSettings();
            String dir = executableSettings.getExecutableDir(true);
            if (!dir.equals(".") && dir.trim().length() > 0) {
                executablePath.append(dir.replace('\\', '/'));
                executablePath.append('/');
            }
            String name = executableSettings.getName(true);
            if (name.isEmpty()) {
                throw new BuildException("The name of an executable cannot be empty");
            }
            executablePath.append(name);
        }
        return executablePath.toString();
    }

    public static String getExternalRootPrefix(LauncherConfig launcherConfig, InstallerBuilder builder) {
        // A prefix applies only when a builder is given and the launcher names a file set. The
        // first root of that file set with an empty location is resolved through the builder's
        // registry. The resolved root's id, not the matched root's, names the directory.
        if (builder != null && launcherConfig.getFileset().trim().length() > 0) {
            for (InstallationRootEntry eroot : ((ProjectConfig) launcherConfig.getRoot()).getComponentsSection().getRoots()) {
                if (eroot.getFileSetId().equals(launcherConfig.getFileset()) && eroot.getLocation(false).equals("")) {
                    InstallationRootEntry usedRoot = builder.getRegistry().resolveMergedFileSet(eroot);
                    if (usedRoot == null) {
                        throw new IllegalStateException("used root is null");
                    }
                    return ".i4j_external_" + usedRoot.getId() + "/";
                }
            }
        }
        return "";
    }

    public static TreeNode2 resolveEntry(LauncherConfig launcherConfig, InstallerBuilder builder, TreeNode2 fileset) {
        ExecutableSettings executableSettings = launcherConfig.getSettings().getLauncherSettings();
        // Returns the node for the launcher's directory, using the same external prefix as
        // buildExecutablePath.
        return fileset.addDirectory(getExternalRootPrefix(launcherConfig, builder) + executableSettings.getExecutableDir(true));
    }

    /**
     * The base icon is always reported first under its own file name, followed by the scaled
     * variants found for it under derived names. Nothing is reported when no icon is set or its
     * path is blank.
     */
    public static void visitIconFiles(LauncherConfig launcherConfig, boolean addScaledVariantsOnly, BiConsumer<String, File> consumer) throws IOException {
        ExecutableSettings iconSettings = launcherConfig.getSettings().getLauncherSettings();
        if (iconSettings.isIconSet() && iconSettings.getIconFile(true).trim().length() > 0) {
            File iconFile = FileResolver.resolveFile(iconSettings.getIconFile(true), iconSettings);
            String iconFileName = iconFile.getName();
            consumer.accept(iconFileName, iconFile);
            Map<Integer, File> scaledIconFiles = FileResolver.findVariants(iconFile);
            for (Map.Entry<Integer, File> entry : scaledIconFiles.entrySet()) {
                if (addScaledVariantsOnly && entry.getKey() != 200) {
                    // only the 200% variant is passed on in this case
                    continue;
                }
                consumer.accept(sizedName(iconFileName, entry.getKey()), entry.getValue());
            }
        }
    }

    private static String sizedName(String name, int size) {
        String suffix;
        if (size % 100 == 0) {
            suffix = "@" + (size / 100) + "x";
        } else {
            suffix = "@" + size + "pct";
        }
        return name.replaceFirst("\\.([^.]+)$", suffix + ".$1");
    }
}
