/*
 * Builds a runnable debug copy of an installer in a directory. The directory comes from a system
 * property, or, in debug mode, from the output directory and the installer name. It exports the
 * data tree there, copies the built media files, and writes install and uninstall launcher scripts
 * from resource templates, with VM parameters and arguments substituted. It then fixes line
 * endings or the execute bit for the target platform and copies the runtime jar and platform
 * native libraries.
 */
package com.install4j.build2;

import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.welneria.internal.io.FileUtils;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.ContentEntry;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.jre.WindowsInstallerHelper;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.platform.unix.Execution;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugInstallerBuilder {

    public static final String COPY_PROPERTY = "install4j.copy";
    private static final String DEBUG_INSTALLER_NAME = "debug_installer";
    private static final String DEBUG_UNINSTALLER_NAME = "debug_uninstaller";

    private static final Pattern VM_PARAMETERS_PATTERN = Pattern.compile("@VM_PARAMETERS@");
    private static final Pattern ARGUMENTS_PATTERN = Pattern.compile("@ARGUMENTS@");

    /**
     * Gives mode "755" to entries named "install4j" and null to every other entry.
     */
    public static final Function<TreeNode2, String> FILE_MODE_FUNCTION = new Function<TreeNode2, String>() {
        @Override
        public String apply(TreeNode2 e) {
            return e.getName().equals("install4j") ? "755" : null;
        }
    };

    public static void createDebugInstaller(File outputDir, InstallerBuilder builder, String installerName, List<ContentEntry> outputFiles,
                                            TreeNode2 dataRoot, String jvmOptionsOfDebugFiles) throws IOException {
        Logger2 logger = builder.getLogger();
        MediaFileBuilder mediaBuilder = builder.getContext();
        // A path in install4j.cptemp takes precedence over install4j.copy. If either is set, the
        // directory is used as given and nothing in it is cleared first.
        String debugDirPath = System.getProperty("install4j.cptemp");
        if (debugDirPath == null) {
            debugDirPath = System.getProperty(COPY_PROPERTY);
        }
        if (debugDirPath == null && mediaBuilder.getOptions().isDebug()) {
            // Example: "setup.exe" becomes "setup", so the directory is "debug_setup" under
            // outputDir. The directory and its "user" subdirectory are cleared before copying.
            int idx = installerName.lastIndexOf('.');
            if (idx > -1) {
                installerName = installerName.substring(0, idx);
            }
            File debugDir = new File(outputDir, "debug_" + installerName).getCanonicalFile();
            debugDirPath = debugDir.getAbsolutePath();
            // remove old files
            logger.verbose("Deleting files in existing debug directory " + Markup.filePath(debugDirPath));
            FileUtils.clearFiles(debugDir);
            FileUtils.clearFiles(new File(debugDir, "user"));
        }
        // Without a property and outside debug mode, no debug copy is made.
        if (debugDirPath != null) {
            File debugDir = new File(debugDirPath);
            logger.info("");
            if (builder.supportsSeparateJre() && !mediaBuilder.getOptions().isCompressionDisabled()) {
                builder.getLogger().warning("Pack 200 will not be applied to all files when building debug installers.", "pack200NotForDebugInstallers");
            }
            logger.info("Copying debug installer to " + Markup.filePath(debugDir.getPath()));
            debugDir.mkdirs();
            TreeExporter.exportTree(dataRoot, debugDir, true, FILE_MODE_FUNCTION);
            for (ContentEntry setup : outputFiles) {
                File setupFile = setup.getFile();
                FileUtils.copyFile(setupFile, new File(debugDir, setupFile.getName()));
            }
            // This order must match buildLauncherArgs, which returns VM parameters first and
            // arguments second.
            Pattern[] patterns = new Pattern[]{VM_PARAMETERS_PATTERN, ARGUMENTS_PATTERN};

            boolean windows = isWindowsTarget(builder);

            makeExecutable(filterLauncher(DEBUG_INSTALLER_NAME + scriptExtension(windows), debugDir, patterns,
                    buildLauncherArgs(jvmOptionsOfDebugFiles, mediaBuilder.getProjectConfig(), ApplicationType.INSTALL)), windows);

            makeExecutable(filterLauncher(DEBUG_UNINSTALLER_NAME + scriptExtension(windows), debugDir, patterns,
                    buildLauncherArgs(jvmOptionsOfDebugFiles, mediaBuilder.getProjectConfig(), ApplicationType.UNINSTALL)), windows);

            copyRuntimeLibraries(debugDir, builder);
            logger.info(Markup.escape("Please see the debug launchers in that directory for more information."));
            logger.info("");
        }
    }

    public static void copyRuntimeLibraries(File debugDir, InstallerBuilder builder) throws IOException {
        // runtime JAR
        FileUtils.copyFile(Install4JApplication.getInstance().getResolvedConfigFile(builder.getContext().isModularRuntime()), new File(debugDir, "i4jruntime.jar"));
        // native libraries
        boolean windows = isWindowsTarget(builder);
        boolean mac = isMacTarget(builder);
        if (windows) {
            // Only library index 0 is copied for Windows. The resource without a suffix becomes
            // the ".32" file, and the ".64" resource keeps its name.
            for (int i = 0; i < 1; i++) {
                copyRuntimeFile(Common.getWinLibraryFilename(i), Common.getWinLibraryFilename(i) + ".32", debugDir);
                copyRuntimeFile(Common.getWinLibraryFilename(i) + ".64", Common.getWinLibraryFilename(i) + ".64", debugDir);
            }
        } else if (mac) {
            // For macOS, libraries 0 and 1 come from the "macos/" resource subfolder. Other
            // platforms get no native libraries.
            for (int i = 0; i < 2; i++) {
                copyRuntimeFile("macos/" + Common.getMacLibraryFilename(i), Common.getMacLibraryFilename(i), debugDir);
            }
        }
    }

    public static boolean isMacTarget(InstallerBuilder builder) {
        return "macos".equals(builder.getPlatformName());
    }

    public static boolean isWindowsTarget(InstallerBuilder builder) {
        return WindowsInstallerHelper.isWindowsPlatform(builder.getPlatformName());
    }

    private static String[] buildLauncherArgs(String jvmOptionsOfDebugFiles, ProjectConfig projectConfig, ApplicationType applicationType) {
        Application application = (Application) projectConfig.getStylesSection().findApplication(applicationType).getOrInstantiateBean();
        // Joins the debug JVM options and the application's VM parameters with one space, only
        // when the options are non-empty. Example: "-Xmx1g" and "-Dx=1" give "-Xmx1g -Dx=1".
        return new String[] { escapeArgument(jvmOptionsOfDebugFiles + (jvmOptionsOfDebugFiles.length() == 0 ? "" : " ") + application.getVmParameters(), projectConfig),
                          escapeArgument(application.getArguments(), projectConfig) };
    }

    private static String escapeArgument(String str, ProjectConfig projectConfig) {
        str = projectConfig.getCurrentContext().replaceVariables(str);
        // The values are used as regex replacement strings, so quoting keeps a '$' or '\' from
        // being read as a group reference.
        str = Matcher.quoteReplacement(str);
        return str;
    }

    private static void makeExecutable(File file, boolean windows) throws IOException {
        // line endings have to match the platform the script is made for
        if (Util.isWindows()) {
            if (!windows) {
                FileUtils.toLfLineEndings(file);
            }
        } else if (windows) {
            FileUtils.toCrlfLineEndings(file);
        } else {
            // chmod runs only when both host and target are non-Windows. Its failure is printed,
            // not thrown.
            try {
                Execution.executeAndWait(new String[] {"chmod", "u+x", file.getAbsolutePath() }, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String scriptExtension(boolean windows) {
        if (windows) {
            return ".bat";
        } else {
            return ".sh";
        }
    }

    private static void copyRuntimeFile(String name, String targetName, File dir) throws IOException {
        FileUtils.copyFile(new File(Install4JApplication.getInstance().getResourceDir(), name), new File(dir, targetName));
    }

    private static File filterLauncher(String name, File dir, Pattern[] patterns, String[] replacements) throws IOException {
        // The template has the same file name as the output script and lives in the resource
        // directory.
        File original = new File(Install4JApplication.getInstance().getResourceDir(), name);
        File newFile = new File(dir, name);
        FileUtils.replacePatterns(original, newFile, patterns, replacements);
        return newFile;
    }
}
