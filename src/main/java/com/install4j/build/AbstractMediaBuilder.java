/*
 * Builds a media file for installers. buildInstaller compiles launchers, then gathers installer
 * files, the uninstaller launcher, the JRE bundle (transformed or not) and an optionally packed
 * user.jar into the fileStore tree, and returns a deferred task. That task passes each component
 * set not included in the media to packContent and writes stats.properties. It then hands the tree
 * to the subclass's buildContentFile and creates a debug installer. resourceBundle is set only
 * when buildInstaller starts, so createDefaultLauncher relies on being reached from inside it.
 * supportsSeparateJre decides whether Pack200 may be used and logs its warning at most once per
 * builder.
 */
package com.install4j.build;

import com.welneria.internal.io.CountingInputStream;
import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.Strings;
import com.melmedor.Logger2;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.JavaSettings;
import com.melmedor.launcher.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.TarExtractor;
import com.install4j.tar.TarWriter;
import com.install4j.build2.ComponentIndex;
import com.install4j.build2.CustomCodePackager;
import com.install4j.build2.DebugInstallerBuilder;
import com.install4j.build2.TreeNode2;
import com.install4j.config.InstallerType;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.installer.ContentFilesType;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.util.VersionCheck;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jdom2.JDOMException;
import org.jooq.lambda.Unchecked;
import org.jooq.lambda.fi.util.function.CheckedConsumer;

public abstract class AbstractMediaBuilder extends InstallerBuilder {
    protected final static String INSTALLER_CLASS_NAME = "com.install4j.runtime.installer.Installer";
    /**
     * Icon files taken from the application's resource directory and given to the uninstaller
     * launcher when its application bean does not use a custom icon.
     */
    private final static String[] UNINSTALLER_ICON_FILES = new String[]{
            "uninstall_16.png",
            "uninstall_32.png",
            "uninstall_48.png",
            "uninstall_128.png",
            "uninstall_256.png"
    };

    /**
     * Name of the launcher template that loadTemplate reads from the resource directory.
     */
    protected final static String TEMPLATE_FILE_NAME = "winins_template.melmedor";

    /**
     * Passed to VersionCheck.checkCompatible in supportsSeparateJre, once against the configured
     * maximum Java version and once against the bundled JRE version.
     */
    private final static String PACK200_MAX_JAVA_VERSION = "14";

    /**
     * Assigned at the start of buildInstaller from the build language and null before that;
     * createDefaultLauncher and getResourceBundle depend on it.
     */
    private ResourceBundle resourceBundle;
    /**
     * Root of the tree of files that go into the media. It is created once per builder, filled by
     * several build steps and also returned by createRootEntry.
     */
    private TreeNode2 fileStore;
    /**
     * Keeps the Pack200 warning in supportsSeparateJre to one showing per builder; it is volatile
     * so the write is seen by other threads.
     */
    private volatile boolean pack200WarningShown;

    protected AbstractMediaBuilder(ContentFilesConfig i4jProject, MediaFileBuilder builder) {
        super(i4jProject, builder);
        this.fileStore = TreeNode2.createRoot(this);
    }

    /**
     * Reads the gzip-compressed tar bundle through to its end. It records on the launcher settings
     * the uncompressed byte count, cast to int, through setStartDelay, and through setInternalFlag
     * whether any entry name ends in .jar.pack. A missing file propagates unchanged; any other
     * read error becomes an IOException that names the damaged bundle.
     */
    protected static void describeJreBundle(final File jreBundle, ExecutableSettings melmedor) throws IOException {
        try {
            boolean pack200 = false;
            // The counter sits between the gzip stream and the tar reader, so it counts
            // decompressed tar bytes, not the size of the file on disk.
            CountingInputStream cin = new CountingInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreBundle))));
            TarArchiveInputStream tin = new TarArchiveInputStream(cin);
            TarArchiveEntry entry;
            // Every entry is read even after a .jar.pack entry is found, because the byte count
            // must cover the whole archive.
            while ((entry = tin.getNextTarEntry()) != null) {
                if (entry.getName().endsWith(".jar.pack")) {
                    pack200 = true;
                }
            }
            tin.close();
            melmedor.setStartDelay((int) cin.getCount());
            melmedor.setInternalFlag(pack200);
        } catch (FileNotFoundException e) {
            // Caught before the general IOException so that a missing bundle is not reported as
            // damaged.
            throw e;
        } catch (IOException e) {
            throw new IOException("The JRE bundle " + jreBundle + " is damaged and cannot be read.", e);
        }
    }

    /**
     * Implemented by each media type to write the final media file from the filled tree. It
     * receives the directories returned by compressContentFiles, and the file it returns is what
     * buildInstaller's task returns.
     */
    protected abstract File buildContentFile(ChainedRange progress, TreeNode2 root, Set<String> usedDirs) throws InterruptedException, IOException, BuildException;

    /**
     * Adds the bundle as jre.tar.gz only when a bundle is resolved and the data files config
     * allows packing; the added file is either the original bundle or its transformed copy.
     */
    private void storeJreBundle() throws IOException, InterruptedException, BuildException {
        VersionedFile jreBundle = getRuntimeBundle();
        boolean addJreBundle = jreBundle != null && getConfig().getDataFilesConfig().isPackAllowed();
        if (addJreBundle) {
            logAddedJre(jreBundle);
            fileStore.addFile("jre.tar.gz", transformJreBundle(jreBundle));
        }
    }

    /**
     * Returns the bundle unchanged when neither a name mapper nor an entry processor applies.
     * Otherwise it rewrites the bundle as a new gzip tar in the media directory, extracting each
     * entry through the mapper, the build filter and the processor, and then lets subclasses add
     * entries.
     */
    protected File transformJreBundle(VersionedFile jreBundle) throws BuildException, IOException, InterruptedException {
        TarExtractor.NameMapper nameMapper = createJreFilter(jreBundle);
        ArchiveBuilder.EntryProcessor p = getProcessor();
        File jreFile = jreBundle.getFile();

        // Compared by reference, so only the shared IDENTITY instance counts as no renaming.
        if (nameMapper == TarExtractor.NameMapper.IDENTITY && p == null) {
            // no processor and no name mapper -> skip JRE transformation
            return jreFile;
        }

        getLogger().info("Transforming JRE bundle");

        // Scratch directory for extraction; the result of mkdir is ignored, so an existing
        // directory is simply reused.
        File baseDir = new File(getMediaFile(), "jre_temp");
        baseDir.mkdir();

        File targetFile = new File(getMediaFile(), jreFile.getName());
        // A file that already exists under the bundle's name in the media directory is returned as
        // is, without transforming again.
        if (!targetFile.exists()) {
            try (GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)))) {
                // A throwaway 0 to 1 range and the silent logger keep the progress and logging of
                // this copy out of the build output.
                TarWriter writer = new TarWriter(out, new ChainedRange(0, 1), getContext(), Logger2.SILENT, true);
                writer.setProcessor(p);
                TarExtractor.extract(writer, jreFile, "", baseDir, '/', new ChainedRange(0, 1), Logger2.SILENT, getContext(), nameMapper, createJreBuildFilter(), 0600);
                // Runs after all bundle entries are written and before finish, so anything it adds
                // ends up at the end of the same archive.
                customizeTransform(writer);
                writer.finish();
            }
        }

        return targetFile;
    }

    /**
     * Hook for subclasses to add entries to the transformed JRE archive; it does nothing by
     * default.
     */
    protected void customizeTransform(ArchiveBuilder w) throws BuildException, InterruptedException, IOException {
    }

    /**
     * Hook for the JRE entry processor. The default null, together with an identity name mapper,
     * makes transformJreBundle return the bundle untouched.
     */
    protected ArchiveBuilder.EntryProcessor getProcessor() throws BuildException, IOException {
        return null;
    }

    /**
     * True for the incremental test build, which skips launcher compilation, uninstaller files and
     * compression, and returns the existing data file.
     */
    protected boolean isTestInstaller() {
        return getContext().getOptions().getBuildType() == BuildType.TEST_INSTALLER;
    }

    /**
     * Does the setup steps right away, in order, and defers the costly compression to the returned
     * task. Launchers get progress 0 to 0.05 and installer files 0.05 to 0.15. Content and the
     * final file share 0.1 to 1, split at 0.9 under compressed staging and at 0.5 otherwise.
     */
    @Override
    public MediaFileCallable buildInstaller(final File tempDir, final Set<String> emptyDirs, ChainedRange progress) throws BuildException, InterruptedException, IOException {
        // Must come first: createDefaultLauncher, reached through addInstallerFiles, formats the
        // uninstaller menu entry from this bundle.
        resourceBundle = getLanguage().getBundle();

        // Filled by launcher compilation and then handed to initBundleBuilder; launchers are not
        // compiled here in a test build.
        List<String> launcherConfigsToRemove = new ArrayList<>();
        Map<String, String> compiledLauncherMap = new HashMap<>();

        final Logger2 logger = getLogger();

        boolean testInstaller = isTestInstaller();

        if (testInstaller) {
            logger.info("Updating installer: ");
        } else {
            compileLaunchers(new ChainedRange(0, .05f, progress), launcherConfigsToRemove, compiledLauncherMap);
            logger.info("Creating media file: ");
        }
        // The scope indents the setup log lines and is popped in finally even if a step fails; the
        // returned task runs after the pop.
        logger.pushNestedScope("  ");
        // The result is not used; with useCached set, this override warns during setup when JRE
        // sharing has no sharing ID.
        getMediaFileBaseName(true);
        try {
            // initBundleBuilder receives the launcher collections only after addInstallerFiles,
            // which may compile the uninstaller launcher into them.
            addInstallerFiles(new ChainedRange(.05f, .15f, progress), launcherConfigsToRemove, compiledLauncherMap);
            initBundleBuilder(launcherConfigsToRemove, compiledLauncherMap);
            storeJreBundle();
            shrinkRuntimeJar();

            // When packing is possible, the compression scheduler packs user.jar into a temp file.
            // On success the packed file replaces the jar as user.jar.pack; a null result keeps
            // the plain jar.
            if (collectShrinkClasspath(false)) {
                TreeNode2 userJarEntry = createRootEntry().getChild("user.jar");
                File userJarPack = File.createTempFile("user", ".pack", getMediaFile());
                File packFile = getContext().getCompressionScheduler().packInto(userJarEntry.getFile(), userJarPack, getLogger(), null);
                if (packFile != null) {
                    // remove user.jar and add packed version
                    userJarEntry.removeFromParent();
                    createRootEntry().addFile("user.jar.pack", packFile);
                }
            }

            ChainedRange contentRange;
            ChainedRange installerRange;
            // Compressed staging gives content 80 percent of the range and the final file 10
            // percent; otherwise they get 40 and 50 percent.
            if (isCompressedStaging()) {
                // lzma
                contentRange = new ChainedRange(.1f, .9f, progress);
                installerRange = new ChainedRange(.9f, 1, progress);
            } else {
                contentRange = new ChainedRange(.1f, .5f, progress);
                installerRange = new ChainedRange(.5f, 1, progress);
            }

            // Fixes the data file name before the task runs; compressContentFiles later writes
            // that name into stats.properties.
            chooseDataFileName(emptyDirs, hasExternalFiles());

            // The task captures tempDir, testInstaller and both ranges. In a test build it only
            // wraps the existing data base name in a File, without compressing.
            return () -> {
                final File compressedFile;
                if (testInstaller) {
                    compressedFile = new File(getDataBaseName());
                } else {
                    logger.info("Compressing files");
                    Set<String> usedDirs = compressContentFiles(contentRange);
                    compressedFile = buildContentFile(installerRange, fileStore, usedDirs);
                    List<String> jvmArgs = new ArrayList<>();
                    addJvmArgs(jvmArgs);
                    // The debug installer gets the built file's name, the entries, fileStore and
                    // the JVM arguments joined by single spaces.
                    DebugInstallerBuilder.createDebugInstaller(tempDir, AbstractMediaBuilder.this, compressedFile.getName(), entries, fileStore, Strings.join(jvmArgs, " "));
                }
                return compressedFile;
            };
        } finally {
            logger.popScope();
        }
    }

    @Override
    protected boolean isInstallerMode() {
        return false;
    }

    /**
     * True as soon as one component set not included in the media would be stored outside it: any
     * such set for EXTERNAL content, and for DOWNLOADABLE only sets that hasDownloadableComponent
     * accepts. Any other content type gives false.
     */
    private boolean hasExternalFiles() {
        ContentFilesType type = getConfig().getContentFilesType();
        for (Set<Integer> contentCompID : contentTracker.getComponentSets()) {
            if (!ComponentIndex.isIncludedIn(contentCompID, getConfig())) {
                if (type == ContentFilesType.EXTERNAL) {
                    return true;
                } else if (type == ContentFilesType.DOWNLOADABLE) {
                    if (hasDownloadableComponent(contentCompID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hook for subclasses to add JVM arguments for the debug installer; it adds none by default.
     */
    protected void addJvmArgs(List<String> args) {
    }

    /**
     * Passes every component set not included in the media to packContent and collects the
     * directories it reports. It then writes dirName and setCount into stats.properties, which is
     * added to fileStore.
     */
    private Set<String> compressContentFiles(ChainedRange progress) throws IOException, InterruptedException, BuildException {
        Set<String> usedDirs = new HashSet<>();

        ContentFilesType type = getConfig().getContentFilesType();

        if (isCompressedStaging()) {
            getLogger().info("Applying LZMA compression");
        }

        Properties properties = new Properties();
        String mediaFileName = getMediaFileName();
        int entryCount = 0;

        // Total size of the sets to pack, passed to each packContent call together with the
        // running done value that the previous call returned.
        long total = contentTracker.getUnselectedSize(getConfig());
        float done = 0;

        for (Set<Integer> contentCompID : contentTracker.getComponentSets()) {
            // EXTERNAL sets, and DOWNLOADABLE sets accepted by hasDownloadableComponent, get a
            // null target; all others target fileStore.
            if (!ComponentIndex.isIncludedIn(contentCompID, getConfig())) {
                TreeNode2 targetTreeNode = fileStore;
                if (type == ContentFilesType.EXTERNAL) {
                    targetTreeNode = null;
                } else if (type == ContentFilesType.DOWNLOADABLE && hasDownloadableComponent(contentCompID)) {
                    targetTreeNode = null;
                }
                done = packContent(progress, targetTreeNode, usedDirs, properties, mediaFileName, entryCount, total, done, contentCompID);
                // Incremented after the call, so the first set is passed index 0 and setCount ends
                // equal to the number of packed sets.
                entryCount++;
            }
        }

        properties.setProperty("dirName", getDataFileName());
        properties.setProperty("setCount", String.valueOf(entryCount));
        // Written to a temp file in the media directory, because tree entries are files; the
        // stream is closed before the file is added.
        File propertiesAsFile = File.createTempFile("stats", ".prop", getMediaFile());
        FileOutputStream propertiesOut = new FileOutputStream(propertiesAsFile);
        properties.store(propertiesOut, "install4j content files");
        propertiesOut.close();
        fileStore.addFile("stats.properties", propertiesAsFile);
        return usedDirs;
    }

    /**
     * True only if no id in the set is 0 and no id matches an included component that is either
     * not downloadable or already in the effective downloadable list. Ids matching no included
     * component do not affect the result, and an empty set gives true. For {3, 0}, the result is
     * false once 0 is reached.
     */
    private boolean hasDownloadableComponent(Set<Integer> contentCompIIDs) {
        for (int compID : contentCompIIDs) {
            if (compID == 0) {
                return false;
            }
            List<String> downloadableComponentIds = getConfig().getEffectiveDownloadableComponents();
            for (ComponentNode component : getContext().getProjectConfig().getComponentsSection().getIncludedEntries()) {
                // Component ids are strings parsed as ints here; a non-numeric id throws
                // NumberFormatException.
                if (Integer.parseInt(component.getId()) == compID) {
                    if (!component.isDownloadable() || downloadableComponentIds.contains(component.getId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public TreeNode2 createRootEntry() {
        return fileStore;
    }

    /**
     * Lets subclasses place the runtime bundle first. It adds the uninstaller launcher only for a
     * regular, non-test installer whose uninstall application is enabled and not excluded, and
     * then generates custom code packaging into the root.
     */
    private void addInstallerFiles(ChainedRange progress, List<String> launcherConfigsToRemove, Map<String, String> compiledLauncherMap) throws IOException, InterruptedException, BuildException {
        final TreeNode2 mediaDir = createRootEntry();
        resolveRuntimeBundle(mediaDir);

        if (!isTestInstaller() && getContext().getProjectConfig().getStylesSection().getInstallerType() == InstallerType.REGULAR) {
            if (getInstallerConfig().getStylesSection().findApplication(ApplicationType.UNINSTALL).isEnabled()) {
                if (!getConfig().getExcludedBeans().contains("uninstaller")) {
                    addUninstallerFiles(progress, launcherConfigsToRemove, compiledLauncherMap);
                }
            }
        }

        CustomCodePackager customCodePackager = new CustomCodePackager(false, collectShrinkClasspath(true), getBitness(), this, createRuntimeBuilder());
        customCodePackager.generate(mediaDir, getFileLookup(), getCompiledLaunchers(), getBuiltApplications(), null);
    }

    /**
     * True only when this is not a test build, supportsSeparateJre allows Pack200, compression and
     * debug are both off in the build options, and the install4j.copy system property is unset.
     */
    protected boolean collectShrinkClasspath(boolean generate) {
        BuildOptions codeSignature = getContext().getOptions();
        return !isTestInstaller() && supportsSeparateJre() && !codeSignature.isCompressionDisabled() && !codeSignature.isDebug()
                && System.getProperty("install4j.copy") == null;
    }

    /**
     * False when project Pack200 compression is off. True right away when a nonblank maximum Java
     * version fails the compatibility check against PACK200_MAX_JAVA_VERSION. Otherwise it needs a
     * bundled JRE whose version also fails that check and a config that allows packing. Each
     * failing case sets a reason, which is logged as a warning, and returns false.
     */
    @Override
    public boolean supportsSeparateJre() {
        if (!getContext().getProjectConfig().getApplicationsSection().isPack200Compression()) {
            return false;
        }

        String maxJavaVersion = getInstallerConfig().getApplicationsSection().getJavaMaxVersion(true);
        if (!maxJavaVersion.trim().isEmpty() && !VersionCheck.checkCompatible(PACK200_MAX_JAVA_VERSION, maxJavaVersion)) {
            return true;
        }

        VersionedFile jreBundle = getRuntimeBundle();
        JreBundleConfig2 jreBundleConfig = getConfig().getDataFilesConfig();

        String unsupportReason = null;
        if (jreBundle == null) {
            if (maxJavaVersion.trim().isEmpty()) {
                unsupportReason = "Pack200 can only be used with a maximum Java version of 13 or below";
            } else {
                unsupportReason = "Cannot use Pack200 because the maximum Java version is larger than 13";
            }
        } else if (VersionCheck.checkCompatible(PACK200_MAX_JAVA_VERSION, jreBundle.getVersion())) {
            unsupportReason = "Cannot use Pack200 because the bundled Java version is larger than 13";
        } else if (!jreBundleConfig.isPackAllowed()) {
            unsupportReason = "Cannot use Pack200 because the maximum Java version is larger than 13 and the JRE is not statically bundled.";
        }
        if (unsupportReason != null) {
            // The single flag covers all four reasons, so only the first reason found in a
            // builder's life is logged.
            if (!pack200WarningShown) {
                pack200WarningShown = true;
                getLogger().warning(unsupportReason, "pack200NotUsed");
            }
            return false;
        }

        return true;
    }

    /**
     * Registers the uninstaller config in the compiled launcher list and then compiles it into the
     * same collections as the other launchers.
     */
    protected void addUninstallerFiles(final ChainedRange progress, final List<String> launcherConfigsToRemove, final Map<String, String> compiledLauncherMap) throws BuildException, InterruptedException, IOException {
        withUninstallerConfig(c -> {
            getCompiledLaunchers().add(c);
            compileLauncher(c, progress, launcherConfigsToRemove, compiledLauncherMap);
        });
    }

    /**
     * Creates the default uninstaller config, marks it modified, adds JRE entries and runs the
     * callback, skipping everything if the config is null. Checked exceptions from the callback
     * are rethrown unwrapped through Unchecked.RETHROW_ALL.
     */
    protected final void withUninstallerConfig(CheckedConsumer<LauncherConfig> execFun) throws IOException, BuildException, InterruptedException {
        LauncherConfig config = createDefaultLauncher();
        if (config == null) return;

        config.setModified(true);

        boolean added = addJreEntries(config);

        try {
            Unchecked.consumer(execFun, Unchecked.RETHROW_ALL).accept(config);
        } finally {
            // Runs in finally, so the JRE entries come out again even when the callback throws;
            // the flag from addJreEntries is passed back.
            removeJreEntry(config, added);
        }
    }

    /**
     * Replaces slash, backslash, colon and semicolon with spaces, so "A/B:C" becomes "A B C" and
     * the length stays the same.
     */
    protected static String sanitizeName(String name) {
        return name.replace('/', ' ').replace('\\', ' ').replace(':', ' ').replace(';', ' ');
    }

    /**
     * Builds the uninstaller launcher config: a menu entry from the UninstallerMenuEntry message
     * with the sanitized application name, working directory "..", single instance from
     * installerSingleInstance (default true), default icons unless a custom icon is used, and
     * trimmed arguments. If resourceBundle is still null, getString throws NullPointerException.
     */
    @Override
    public LauncherConfig createDefaultLauncher() throws IOException {
        ApplicationConfig applicationConfig = getInstallerConfig().getStylesSection().findApplication(ApplicationType.UNINSTALL);

        // The UNINSTALL application's bean is cast; any other bean type throws ClassCastException.
        UninstallerApplication application = (UninstallerApplication) applicationConfig.getOrInstantiateBean();

        String apps = getContext().getProjectConfig().getApplicationsSection().getName(true);

        String uninstallerMenuEntry = Messages.format(resourceBundle.getString("UninstallerMenuEntry"), new Object[]{sanitizeName(apps)});

        LauncherConfig config = newLauncherConfig(applicationConfig, application, "com.install4j.runtime.installer.Uninstaller", uninstallerMenuEntry);
        config.setMenuName(uninstallerMenuEntry);
        MelmedorProject project = config.getSettings();
        ExecutableSettings melmedor = project.getLauncherSettings();
        melmedor.setChangeWorkingDirectory(true);
        melmedor.setWorkingDirectory("..");
        melmedor.setSingleInstance(getContext().getBooleanProperty("installerSingleInstance", true));
        melmedor.setIconSet(true);

        // setup default uninstaller icons
        if (!application.isUseCustomIcon()) {
            File iconDir = Install4JApplication.getInstance().getResourceDir();
            List<File> files = new ArrayList<>();
            for (String s : UNINSTALLER_ICON_FILES) {
                files.add(new File(iconDir, s));
            }
            config.setIconImageFiles(files);
        }
        JavaSettings jexe4j = project.getRuntimeSettings();
        jexe4j.setArguments(application.getArguments().trim());
        return config;
    }

    /**
     * Hook called first in addInstallerFiles so subclasses can add the runtime bundle to the tree;
     * it does nothing here.
     */
    protected void resolveRuntimeBundle(final TreeNode2 mediaDir) throws IOException {
    }

    /**
     * Builds the VM options from the installer application and config, adds the default language
     * option only when no additional languages exist, and replaces the settings' VM parameters
     * with the result.
     */
    protected final void applyVmOptions(JavaSettings melmedor) {
        StringBuilder vmOptions = new StringBuilder();
        appendVmOptions(getInstallerApplication(), getConfig(), vmOptions, melmedor.getSplashSettings());
        if (getInstallerConfig().getApplicationsSection().getSettingsHelper().getAdditionalLanguages().size() == 0) {
            vmOptions.append(getDefaultLanguageOption());
        }
        melmedor.setVmParameters(vmOptions.toString());
    }

    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication) getInstallerConfig().getStylesSection().findApplication(ApplicationType.INSTALL).getOrInstantiateBean();
    }

    protected String getDefaultLanguageOption() {
        String defLang = getLanguage().getLanguage();
        // Empty for English; otherwise a leading space and the property, so "de" gives "
        // -Dinstall4j.defaultLanguage=de", ready to append to existing options.
        return defLang.equals("en") ? "" : " -Dinstall4j.defaultLanguage=" + defLang;
    }

    /**
     * Null until buildInstaller has run.
     */
    protected ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Cast of the project given to the constructor; getProject below returns the same object.
     */
    public ContentFilesConfig getConfig() {
        return (ContentFilesConfig) super.getProject();
    }

    /**
     * Reports configured files only for DOWNLOADABLE content, and only if the base class already
     * reports some.
     */
    @Override
    public boolean hasConfiguredFiles() {
        return super.hasConfiguredFiles() && getConfig().getContentFilesType() == ContentFilesType.DOWNLOADABLE;
    }

    /**
     * Components in the effective downloadable list are left out even when the base class includes
     * them.
     */
    @Override
    public boolean isIncluded(ComponentNode component) {
        return super.isIncluded(component) && !getConfig().getEffectiveDownloadableComponents().contains(component.getId());
    }

    /**
     * Loads the template from the resource directory and wraps XML parse errors in BuildException.
     * It then names the launcher after the media file and sets single instance from
     * installerSingleInstance (default true).
     */
    protected MelmedorProject loadTemplate() throws IOException, BuildException {
        MelmedorProject melmedor;
        String fileName = new File(Install4JApplication.getInstance().getResourceDir(), TEMPLATE_FILE_NAME).getAbsolutePath();
        try {
            melmedor = MelmedorProject.load(fileName, getInstallerConfig().getOptions());
        } catch (JDOMException e) {
            throw new BuildException(e);
        }
        ExecutableSettings melmedorSettings = melmedor.getLauncherSettings();
        melmedorSettings.setName(getMediaFileName());
        melmedorSettings.setSingleInstance(getContext().getBooleanProperty("installerSingleInstance", true));
        return melmedor;
    }

    /**
     * Returns the sharing ID when the data files config is a shared JreBundleConfig, and the empty
     * string otherwise. With useCached set, an empty sharing ID also logs a warning.
     */
    @Override
    protected String getMediaFileBaseName(boolean useCached) {
        JreBundleConfig2 dataFilesConfig = getConfig().getDataFilesConfig();
        if (dataFilesConfig instanceof JreBundleConfig) {
            JreBundleConfig jreConfig = (JreBundleConfig) dataFilesConfig;
            if (jreConfig.isShared()) {
                String jreSharingId = jreConfig.getSharingId();
                if (useCached && jreSharingId.isEmpty()) {
                    getLogger().warning("JRE sharing requires a sharing ID to be set on the \"Bundled JRE\" step of the media wizard.",
                            "jreSharingId");
                }
                return jreSharingId;
            }
        }
        return "";
    }

    /**
     * Same object as getConfig, typed as the installer config.
     */
    @Override
    public AbstractInstallerConfig getProject() {
        return getConfig();
    }
}
