/*
 * Builds the custom-code part of an installer tree (`TreeNode2`). `generate` runs the steps in a
 * fixed order: it copies or links custom code items, adds the default message bundle, writes a
 * launcher-integration XML file, has the `ParameterXmlBuilder` write parameters, and finally zips
 * the staging directory into `user.jar`. The "custom" staging directory under the media file is
 * shared state. `addFileEntry` and `addDirectoryEntry` copy classes and resources into it, and
 * `packageUserJar` zips it. Archive items are not copied there; they are placed as separate files
 * in the tree's "user" directory. `extractJar` is a standalone static helper that unpacks a JAR
 * while keeping every entry inside the destination directory.
 */
package com.install4j.build2;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.Logger2;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.FileLocation;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.responseconfig.ParameterXmlBuilder;
import com.install4j.zip.ZipWriter;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.CustomCode;
import com.install4j.config.installer.LauncherAware;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

public class CustomCodePackager {
    /**
     * When true, archives already present in the installed tree are not added again as user
     * archives. The user JAR step then runs only when application configs are passed.
     */
    private boolean reuseInstalled;
    /**
     * When true, `.jar` archives are shipped packed, with `.pack` appended to their file name.
     */
    private boolean packEnabled;
    private MediaFileBuilder config;
    private InstallerBuilder context;
    private ProjectConfig appConfig;
    private ParameterXmlBuilder outputWriter;
    private Bitness bitness;
    /**
     * Staging directory whose whole content becomes `user.jar`.
     */
    private File customDir;

    public CustomCodePackager(boolean reuseInstalledJRE, boolean packEnabled, Bitness bitness, InstallerBuilder context, ParameterXmlBuilder outputWriter) {
        this.reuseInstalled = reuseInstalledJRE;
        this.packEnabled = packEnabled;
        this.bitness = bitness;
        this.context = context;
        this.config = context.getContext();
        this.appConfig = this.config.getProjectConfig();
        this.outputWriter = outputWriter;
        // Created in the constructor so later copies have a target and `packageUserJar` has a
        // directory to zip even when nothing was copied.
        customDir = new File(context.getMediaFile(), "custom");
        customDir.mkdirs();
    }

    protected final File getCustomDir() {
        return customDir;
    }

    public void generate(TreeNode2 root, Map<File, TreeNode2> archives, List<LauncherConfig> launcherConfigs, List<ApplicationConfig> appConfigs, LaunchTarget launchTarget) throws IOException, InterruptedException, BuildException {
        // False only when `reuseInstalled` is set and `appConfigs` is empty. For example, reusing
        // the installed JRE with no applications skips both custom code collection and `user.jar`.
        // With `reuseInstalled` false this is always true.
        boolean userJarEnabled = !reuseInstalled || !appConfigs.isEmpty();
        if (userJarEnabled) {
            addCustomCode(root, archives);
        }
        addDefaultMessages(root);
        writeLauncherIntegrations(root, launcherConfigs, appConfigs, launchTarget);
        try {
            // Runs after `addCustomCode`, so any archive paths registered through `addCustomEntry`
            // in `addArchive` are already known when the parameters are written. A `JDOMException`
            // is rethrown as a `BuildException`.
            outputWriter.writeParameters(root, getCustomDir(), reuseInstalled, bitness);
        } catch (JDOMException e) {
            throw new BuildException(e);
        }
        if (userJarEnabled) {
            // Comes last because it zips whatever `addCustomCode` copied into the staging
            // directory.
            packageUserJar(root);
        }
    }

    /**
     * Read-only launchers are ignored completely. A "launchers.xml" entry is written only if there
     * is a launch target, some editable GUI launcher checks for updates, or some application uses
     * automatic launcher integration; otherwise the tree gets no such file.
     */
    private void writeLauncherIntegrations(TreeNode2 root, List<LauncherConfig> launcherConfigs, List<ApplicationConfig> appConfigs, LaunchTarget launchTarget) throws IOException {
        final List<LauncherConfig> editableLaunchers = new ArrayList<LauncherConfig>();
        final List<ApplicationConfig> automaticApplications = new ArrayList<ApplicationConfig>();

        boolean hasLauncherIntegrations = launchTarget != null;
        for (LauncherConfig launcherConfig : launcherConfigs) {
            if (!launcherConfig.isReadOnly()) {
                editableLaunchers.add(launcherConfig);
                if (isGuiWithUpdateCheck(launcherConfig)) {
                    hasLauncherIntegrations = true;
                }
            }
        }

        for (ApplicationConfig appConfig : appConfigs) {
            if (appConfig.isAutomaticLauncherIntegration()) {
                automaticApplications.add(appConfig);
                hasLauncherIntegrations = true;
            }
        }

        if (hasLauncherIntegrations) {
            Element rootElement = new Element("launcherIntegrations");
            addLaunchers(rootElement, editableLaunchers, automaticApplications, launchTarget);
            // The XML goes to a uniquely named temp file in the media directory. The tree maps it
            // to the fixed name "launchers.xml".
            File launcherFile = File.createTempFile("launchers", ".xml", context.getMediaFile());
            try (FileOutputStream fos = new FileOutputStream(launcherFile)) {
                XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
                xmlOut.output(new Document(rootElement), fos);
            }
            root.addFile("launchers.xml", launcherFile);
        }
    }

    private void addLaunchers(Element rootElement, List<LauncherConfig> launcherConfigs,
                              List<ApplicationConfig> appConfigs, LaunchTarget launchTarget) throws IOException {

        // The startup launcher id comes from the project only when it implements `LauncherAware`;
        // otherwise it stays null.
        String startupLauncherId;
        if (context.getProject() instanceof LauncherAware) {
            startupLauncherId = ((LauncherAware) context.getProject()).getLauncherId();
        } else {
            startupLauncherId = null;
        }

        for (LauncherConfig launcherConfig : launcherConfigs) {
            LaunchTarget effectiveLaunchTarget = null;
            // The launch target goes to the launcher whose qualified id equals the startup
            // launcher id. If no startup id is known, it goes to every GUI launcher instead.
            if (launchTarget != null && (launcherIdOf(launcherConfig).equals(startupLauncherId) || (startupLauncherId == null && isGuiLauncher(launcherConfig)))) {
                effectiveLaunchTarget = launchTarget;
            }

            String launcherId = launcherConfig.getId();
            List<ApplicationConfig> launcherApps = new ArrayList<ApplicationConfig>();
            for (ApplicationConfig appConfig : appConfigs) {
                // An application matches a launcher if it applies to all launchers, or if it
                // belongs to the same project config (identity check) and lists this launcher's
                // bare id.
                if (appConfig.isAllLaunchers() || (appConfig.getRoot() == launcherConfig.getRoot() && appConfig.getLauncherIds().contains(launcherId))) {
                    launcherApps.add(appConfig);
                }
            }

            // An element is written only for a launcher that has matching applications, is a GUI
            // launcher checking for updates, or receives the launch target.
            if (!launcherApps.isEmpty() || isGuiWithUpdateCheck(launcherConfig) || effectiveLaunchTarget != null) {
                addLauncherElement(rootElement, launcherConfig, launcherApps, effectiveLaunchTarget);
            }
        }
    }

    /**
     * Update checking counts only for GUI launchers. A console launcher with `checkUpdater` set
     * yields false.
     */
    private static boolean isGuiWithUpdateCheck(LauncherConfig launcherConfig) {
        return launcherConfig.isCheckUpdater() && isGuiLauncher(launcherConfig);
    }

    private static boolean isGuiLauncher(LauncherConfig launcherConfig) {
        return launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI;
    }

    private void addLauncherElement(Element rootElement, LauncherConfig launcherConfig,
                                    List<ApplicationConfig> launcherApps, final LaunchTarget launchTarget) throws IOException {
        Element launcherElement = new Element("launcher");
        // Written with the qualified id, so launchers from another project config carry that
        // config's short-name prefix.
        XmlSettingsBase.writeString(launcherElement, "id", launcherIdOf(launcherConfig));


        boolean guiWithUpdateCheck = isGuiWithUpdateCheck(launcherConfig);
        XmlSettingsBase.writeBoolean(launcherElement, "checkUpdater", guiWithUpdateCheck);
        // The update execution mode and the unattended title are written only when the
        // `checkUpdater` flag written above is true.
        if (guiWithUpdateCheck) {
            XmlSettingsBase.writeEnum(launcherElement, "updateExecutionMode", launcherConfig.getUpdateExecutionMode());
            XmlSettingsBase.writeString(launcherElement, "unattendedUpdateTitle", launcherConfig.getUnattendedUpdateTitle(true));
        }

        if (launchTarget != null) {
            // The launch target is always written first, forced to `STARTUP_SYNC` and `FIRST_RUN`,
            // using the target's own new-process flag.
            addApplicationElement(launcherElement, launchTarget.application, LaunchMode.STARTUP_SYNC, launchTarget.launchInNewProcess, LaunchSchedule.FIRST_RUN);
        }

        // Skips an application only when it is the launch target's application by qualified id and
        // is also scheduled for `FIRST_RUN`, since it was already written above. The same
        // application with another schedule is still listed.
        for (ApplicationConfig launcherApp : launcherApps) {
            if (launchTarget == null
                    || !launcherIdOf(launchTarget.application).equals(launcherIdOf(launcherApp))
                    || launcherApp.getLaunchSchedule() != LaunchSchedule.FIRST_RUN) {

                addApplicationElement(launcherElement, launcherApp,
                        launcherApp.getLaunchMode(), launcherApp.isLaunchInNewProcess(), launcherApp.getLaunchSchedule());
            }
        }
        rootElement.addContent(launcherElement);
    }

    /**
     * Appends one "application" child holding the qualified id, launch mode, new-process flag and
     * schedule. Callers decide these values, so the launch target can override the application's
     * own settings.
     */
    private void addApplicationElement(Element launcherElement, ApplicationConfig appConfig, LaunchMode launchMode,
                                       boolean launchInNewProcess, LaunchSchedule launchSchedule) {
        Element launcherApp = new Element("application");
        XmlSettingsBase.writeString(launcherApp, "id", launcherIdOf(appConfig));
        XmlSettingsBase.writeEnum(launcherApp, "launchMode", launchMode);
        XmlSettingsBase.writeBoolean(launcherApp, "launchInNewProcess", launchInNewProcess);
        XmlSettingsBase.writeEnum(launcherApp, "launchSchedule", launchSchedule);
        launcherElement.addContent(launcherApp);
    }

    private String launcherIdOf(IdentifiedItem lc) {
        return qualifiedLauncherId(appConfig, lc);
    }

    /**
     * Returns the bare id for items owned by the given project. Otherwise it prefixes the owning
     * config's short name and a colon: an item with id "42" in a config whose short name is "lib"
     * yields "lib:42". The item's root must be a `ProjectConfig`, since it is cast.
     */
    public static String qualifiedLauncherId(ProjectConfig project, IdentifiedItem lc) {
        String id = lc.getId();
        ProjectConfig pc = (ProjectConfig) lc.getRoot();
        if (pc == project) {
            return id;
        } else {
            return pc.getApplicationsSection().getShortName(true) + ":" + id;
        }
    }

    /**
     * Adds the default language's bundle file to the tree under the fixed name "MessagesDefault".
     */
    private void addDefaultMessages(TreeNode2 root) throws IOException {
        LanguageRegistry languageRegistry = LanguageRegistry.getInstance();
        root.addFile("MessagesDefault", languageRegistry.getBundleFile(languageRegistry.getDefaultLanguage().getCode()));
    }

    private void addCustomCode(TreeNode2 root, final Map<File, TreeNode2> archives) throws IOException, InterruptedException, BuildException {
        // For the cross-platform look and feel, `flatlaf.jar` from the application's lib directory
        // is added to "user", even when no custom code items follow.
        if (context.getProject().getEffectiveLafSettings().getLookAndFeelType() == LookAndFeelType.CROSS_PLATFORM) {
            File flatLafFile = new File(Install4JApplication.getInstance().getLibDirectory(), "flatlaf.jar");
            root.addDirectory("user").addFile(flatLafFile.getName(), flatLafFile);
        }

        List<FileLocation> allItems = new ArrayList<>(appConfig.getStylesSection().getCustomCodeConfig().getAllItems());
        // Items are handled in the reverse of the order `getAllItems` returns them. With an empty
        // list, the method returns before logging anything.
        Collections.reverse(allItems);
        if (allItems.size() == 0) {
            return;
        }
        Logger2 logger = context.getLogger();
        logger.info("Preparing custom code & resources JAR file:");
        // The nested scope indents per-item log lines, and the `finally` block restores it even
        // when an item fails.
        logger.pushNestedScope("  ");
        try {
            for (FileLocation item : allItems) {
                // File and directory items are copied into the staging directory and so end up in
                // `user.jar`. Scan and archive/resource items go through `addArchive` as separate
                // archives. Items of any other type are ignored.
                if (item instanceof CustomCode.FileItem) {
                    addFileEntry(item);
                } else if (item instanceof CustomCode.DirectoryItem) {
                    addDirectoryEntry((CustomCode.DirectoryItem) item);
                } else if (item instanceof CustomCode.ScanDirectoryItem) {
                    scanDirectoryEntry(root, (CustomCode.ScanDirectoryItem) item, archives);
                } else if (item instanceof CustomCode.ArchiveItem || item instanceof CustomCode.ResourceItem) {
                    addArchiveEntry(root, item, archives);
                }
            }

        } finally {
            logger.popScope();
        }
    }

    /**
     * Creates a deflated zip at `media/user.jar` using the project's compression level, copies the
     * whole staging directory into it at the root path with '/' separators, and only then adds the
     * finished file to the tree.
     */
    protected final void packageUserJar(TreeNode2 root) throws IOException, InterruptedException {
        Logger2 logger = context.getLogger();
        logger.info("Zipping custom code & resources JAR file");

        File userJarFile = new File(context.getMediaFile(), "user.jar");
        ZipWriter userJarWriter = new ZipWriter(userJarFile, ZipOutputStream.DEFLATED,
                config.getProjectConfig().getApplicationsSection().getCompression(), config, logger, null);
        FileCopier.copyDirectory(userJarWriter, customDir, "", true, config, '/');
        userJarWriter.finish();
        root.addFile("user.jar", userJarFile);
    }

    private void addFileEntry(FileLocation item) throws IOException {
        Logger2 logger = context.getLogger();
        logger.verbose("file entry " + item);
        logger.pushNestedScope("  ");
        try {
            // The wildcard is expanded against the build's root entry, and the path is resolved
            // relative to the item's own config before copying the file together with its inner
            // classes.
            CustomCode.copyFileWithInnerClasses(resolveArchiveFile(item.expandWildcard(context.getRootEntry()), item.getRoot()), customDir, logger);
        } finally {
            logger.popScope();
        }
    }

    private void addDirectoryEntry(CustomCode.DirectoryItem item) throws IOException {
        context.getLogger().verbose("directory entry " + item.setUrl("."));
        // The string returned by `item.setUrl(".")` serves both as the log text and as the path
        // resolved to the source directory.
        FileUtils.copyDirectory(resolveArchiveFile(item.setUrl("."), item.getRoot()), customDir, true);
    }

    private void scanDirectoryEntry(TreeNode2 root, CustomCode.ScanDirectoryItem item, Map<File, TreeNode2> archives) throws IOException, InterruptedException, BuildException {
        context.getLogger().verbose("scan directory entry " + item.setUrl("."));
        // A null result from `listArchiveNames` adds nothing. Each name is joined to the expanded
        // directory path and handled by `addArchive` like a single archive item.
        final String[] list = item.listArchiveNames();
        if (list != null) {
            for (String name : list) {
                addArchive(root, new File(item.expandWildcard(context.getRootEntry()), name).getPath(), archives, item.getRoot());
            }
        }
    }

    private void addArchiveEntry(TreeNode2 root, FileLocation item, Map<File, TreeNode2> archives) throws IOException, InterruptedException, BuildException {
        addArchive(root, item.setUrl("."), archives, item.getRoot());
    }

    private void addArchive(TreeNode2 root, String url, Map<File, TreeNode2> archives, VersionedConfig vc) throws IOException, InterruptedException, BuildException {
        Logger2 logger = context.getLogger();
        String name = new File(url).getName();
        // Matches by file name only. For example, "i4jruntime.jar" is skipped with a warning, but
        // "i4jruntime.zip" is not, because the `.jar` suffix is required.
        if (name.endsWith(".jar") && (name.startsWith("i4jruntime") || name.startsWith("exe4jlib") || name.startsWith("install4j-runtime-"))) {
            // runtime archives are skipped, their classes are always available to custom code
            logger.warning("Archive entry " + url + " will be ignored. These classes are always available to custom code.", "runtimeInCustomCode");
            return;
        }
        logger.verbose("archive entry " + url);
        logger.pushNestedScope("  ");
        try {
            File source = resolveArchiveFile(url, vc);
            File output = source;
            String outName = source.getName();
            // `resolveArchiveFile` returns a canonical file, so the lookup hits only when the map
            // key is that same canonical file. A hit means the archive is already part of the
            // installed tree.
            TreeNode2 jreOnly = archives.get(source);

            if (jreOnly != null) {
                logger.verbose("using installed archive");
                // Reusing the installed archive: nothing is added to "user", because `output`
                // stays null.
                if (reuseInstalled) {
                    output = null;
                } else if (jreOnly.isInTree()) {
                    if (packEnabled && source.getName().endsWith(".jar")) {
                        outName += ".pack";
                        output = jreOnly.getFile();
                    }
                    // replace the installed archive with a link file
                    File linkFile = FileCopier.createLinkFile(1, null,
                            jreOnly.getFile().lastModified(), context.getMediaFile());
                    jreOnly.getParent().addFile(jreOnly.getName() + ".i4jlnk", linkFile).setData(jreOnly.getData());
                    jreOnly.removeFromParent();
                }
                // For `.jar` and `.zip` archives, the installed node's path is registered as a
                // custom entry in all three cases above.
                if (source.getName().endsWith(".jar") || source.getName().endsWith(".zip")) {
                    outputWriter.addCustomEntry(jreOnly.getPath());
                }
            } else {
                if (packEnabled && source.getName().endsWith(".jar")) {
                    // For example, "lib.jar" becomes "lib.jar.pack" when packing succeeds. A null
                    // result from the scheduler falls back to the unpacked source under its
                    // original name.
                    output = config.getCompressionScheduler().packFile(source, context.getLogger());
                    if (output == null) {
                        output = source;
                    } else {
                        outName += ".pack";
                    }
                }

            }
            // `output` is null only for an installed archive when `reuseInstalled` is set.
            if (output != null) {
                // place all custom code archives in special directory
                root.addDirectory("user").addFile(outName, output);
            }
        } finally {
            logger.popScope();
        }
    }

    /**
     * Unpacks every entry of `jarFile` into `destDir`. It skips the manifest (matched after
     * normalizing backslashes), entries resolving outside `destDir`, files whose parent chain up
     * to `destDir` contains a non-directory, and files whose target already exists as a directory.
     */
    public static void extractJar(File jarFile, File destDir, Logger2 logger)
            throws IOException {
        ZipFile jar = new ZipFile(jarFile);
        String destPath = destDir.getCanonicalPath();
        Enumeration enm = jar.entries();
        while (enm.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enm.nextElement();
            if (zipEntry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
                logger.verbose("ignoring " + zipEntry.
                        getName());
                continue;
            }

            File file = new File(destDir, zipEntry.getName());
            // For example, an entry named "../x.class" resolves to a canonical path outside
            // `destPath` and is skipped.
            if (!isWithinDirectory(destPath, file)) {
                logger.verbose("Excluding " + zipEntry.getName() + " since it is located outside of the destination directory");
                continue;
            }

            if (zipEntry.isDirectory()) {
                logger.verbose("creating directory " + file.getPath());
                file.mkdirs();
            } else {
                File dstDir = file.getParentFile();
                if (!dstDir.exists()) {
                    logger.verbose("creating parent directory " + dstDir.getPath());
                    dstDir.mkdirs();
                }

                // we now need to ensure that all directories up to
                // the destination directory are actually directories
                boolean exclude = false;
                File directory = dstDir;
                // Walks from the entry's parent up to `destDir`. `mkdirs` above fails silently
                // when a file already occupies part of the path, so this check catches that case
                // before writing.
                while (!directory.equals(destDir)) {
                    if (!directory.exists() || !directory.isDirectory()) {
                        exclude = true;
                        logger.verbose("Excluding " + zipEntry.getName() + " since the parent directory collided with a file");
                        break;
                    }
                    directory = directory.getParentFile();
                }
                if (exclude) {
                    // try next entry
                    continue;
                }


                logger.verbose("extracting " + file.getPath());
                InputStream inputStream = jar.getInputStream(zipEntry);
                // The entry stream is opened before this check and closed afterwards either way,
                // so a conflicting entry only logs and writes nothing.
                if (file.exists() && file.isDirectory()) {
                    logger.verbose("Conflict between " + zipEntry.getName() + " as a file and as a directory from different sources");
                } else {
                    FileUtils.writeStream2(inputStream, file);
                }

                inputStream.close();
            }

        }
        jar.close();
    }

    private static boolean isWithinDirectory(String dirPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling with a common prefix is rejected:
        // "/out/custom2/a" does not match "/out/custom/". The directory itself is accepted by the
        // equality test.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Canonicalizing keeps resolved files comparable with the archive map keys and gives stable
     * file names.
     */
    protected File resolveArchiveFile(String name, VersionedConfig vc) throws IOException {
        return FileResolver.resolveFile(name, vc).getCanonicalFile();
    }

    /**
     * Pairs the application to start on first run with its new-process flag. `addLaunchers`
     * attaches it to the matching launcher, and `addLauncherElement` writes it ahead of the
     * launcher's other applications.
     */
    public static class LaunchTarget {
        @NotNull
        private final ApplicationConfig application;
        private final boolean launchInNewProcess;

        public LaunchTarget(@NotNull ApplicationConfig application, boolean launchInNewProcess) {
            this.application = application;
            this.launchInNewProcess = launchInNewProcess;
        }
    }

}
