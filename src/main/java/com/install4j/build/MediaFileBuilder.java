/*
 * Builds a project's media files in one pass. Configuration and code signing are checked first,
 * then each selected media file is built through its InstallerBuilder into a numbered temp
 * directory. The returned compression jobs then run either inline or on a thread pool sized from
 * the processor count and the heap. Each finished file is recorded in checksumRegistry, and
 * writeOutputFiles turns that record into md5sums, sha256sums, output.txt and an update descriptor
 * in every registered output directory. Afterwards, macOS outputs that require it are uploaded for
 * notarization with credentials gathered before the build started. Build properties resolve first
 * from "sys.ext." compiler variables and then from "install4j."-prefixed JVM system properties,
 * and the current project context, signer caches and temp directory are shared state that build()
 * sets up and tears down in a fixed order.
 */
package com.install4j.build;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.io.FileDigester;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.DesktopEnvironment;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.MessageLevel;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.BuildTask;
import com.melmedor.launcher.FileResolver;
import com.melmedor.Message.MessageFilter;
import com.melmedor.config.VariableException;
import com.install4j.config.VariableResolver;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.VersionedFile;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.script.ScriptEngine;
import com.install4j.macbundle.MacFileUtils;
import com.install4j.modules.JarDependencyCollector;
import com.install4j.macbundle.BundleContext;
import com.install4j.build2.MediaBuilder;
import com.install4j.build2.Pack200Packer;
import com.install4j.build2.DebugInstallerBuilder;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.LauncherFilter;
import com.install4j.build2.LzmaCompressor;
import com.install4j.build2.ProgressController;
import com.install4j.build2.KeystoreType;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.PasswordException;
import com.install4j.certificate.Pkcs11CertificateSource;
import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.SigningException;
import com.install4j.certificate.macos.Credentials;
import com.install4j.notarization.DeveloperIdKeyStore;
import com.install4j.notarization.Notarizer;
import com.install4j.certificate.windows.AzureStore;
import com.install4j.codesign.WindowsKeyStore;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.CancelException;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.FileEntry;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.settings.AzureKeyVault;
import com.install4j.config.settings.CodeSigning;
import com.install4j.config.settings.KeyStoreType;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.editors.DecoratedTextField;
import com.install4j.gui.views.jdk.JreBundlesView;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import kotlin.Pair;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Besides running the build, this class acts as the message filter: a warning whose id has a
 * matching "suppress." property set to true is suppressed, and transform tells the user which
 * variable to define. It is also the cancel check handed to archive writing.
 */
public class MediaFileBuilder extends BuildTask implements MessageFilter, ArchiveSink.CancelCheck {
    /**
     * Prefix for the JVM system property consulted when no "sys.ext." compiler variable defines a
     * key; for example, key "certDir" falls back to the system property "install4j.certDir".
     */
    private static final String PROPERTY_PREFIX = "install4j.";
    public static final String OUTPUT_FILE_NAME = "output.txt";
    /**
     * Read through getIntProperty, so it can be set as compiler variable sys.ext.compressorThreads
     * or system property install4j.compressorThreads; it defaults to the number of available
     * processors.
     */
    public static final String COMPRESSOR_THREADS_PROPERTY = "compressorThreads";

    /**
     * Captured when the builder is constructed; getBuildTime reports it unless the project keeps
     * modification times.
     */
    private long startTime = new Date().getTime();

    private ProjectConfig projectConfig;

    private BuildOptions buildOptions;
    private List<AbstractInstallerConfig> selectedMediaFiles;
    /**
     * Absolute output directories registered by prepareOutputDirectory outside dry runs. Being a
     * set, repeated registrations of one directory collapse, and writeOutputFiles writes each
     * summary file once into each entry.
     */
    private Set<File> outputDirectories = new HashSet<>();
    /**
     * Created in build() after the temp directory exists and before any media file is built; it is
     * null until then.
     */
    private Pack200Packer compressionScheduler;

    /**
     * Signer cache supplied by the caller and mutated here: getCodeSigner adds new signers, and
     * findReusableSigner removes ones that no longer match the configuration.
     */
    private Map<KeystoreType, CertificateStore> codeSigners;
    /**
     * Key store types whose entry in codeSigners was created or verified by this builder. An entry
     * absent from this set came from the caller and must match the current configuration before it
     * is reused.
     */
    private EnumSet<KeystoreType> initializedSigners = EnumSet.noneOf(KeystoreType.class);

    /**
     * Accumulates digests, output list entries and update descriptor entries while media files are
     * written, and is read afterwards by writeOutputFiles.
     */
    private MediaBuilder checksumRegistry = new MediaBuilder();

    /**
     * One mutable set handed to every buildInstaller call, so all media files of this build share
     * it.
     */
    private Set<String> systemExtensionNames = new HashSet<>();

    /**
     * Set in build() to true when any launcher uses modular launch; isModularRuntime falls back to
     * it when no "modularRuntime" property is given.
     */
    private boolean modularRuntimeDefault;

    /**
     * Lazily created by getBuildUuidFile. The file lives in the temp directory and is removed with
     * it.
     */
    private File uuidFile;
    /**
     * Apple ID credentials collected in checkMediaFiles. When this stays null, build() prints
     * notarization information instead of uploading. In the IDE it is replaced when an upload
     * fails and new credentials are entered.
     */
    private Credentials notarizationSession;

    public MediaFileBuilder(ProjectConfig projectConfig, Logger2 logger, BuildOptions buildOptions,
            List<AbstractInstallerConfig> selectedMediaFiles, Map<KeystoreType, CertificateStore> codeSigners) {
        super(logger, Install4JApplication.getInstance(), projectConfig);
        this.projectConfig = projectConfig;
        this.buildOptions = buildOptions;
        this.selectedMediaFiles = selectedMediaFiles;
        this.codeSigners = codeSigners;
    }

    @Override
    protected String getTempPrefix() {
        return "install4j";
    }

    /**
     * A message id is suppressed when its "suppress." property is true. For example, id
     * "lzmaDisabled" is suppressed by compiler variable sys.ext.suppress.lzmaDisabled=true or
     * system property install4j.suppress.lzmaDisabled=true. A null id is never suppressed.
     */
    @Override
    public boolean accepts(String message) {
        if (message != null) {
            return getBooleanProperty(suppressPropertyName(message), false);
        } else {
            return false;
        }
    }

    @NotNull
    public String suppressPropertyName(String message) {
        return "suppress." + message;
    }

    @Override
    public String transform(String message) {
        // Produces the hint shown under a warning. For id "lzmaDisabled" it yields "Define the
        // compiler variable sys.ext.suppress.lzmaDisabled=true to suppress this warning." In the
        // IDE the first part becomes a link.
        String variableName = toSystemExtensionKey(suppressPropertyName(message));
        return decorateWithVariable("Define the compiler variable " + variableName + "=true", variableName) + " to suppress this warning.";
    }

    private String decorateWithVariable(String text, String variableName) {
        if (Install4JApplication.getInstance().isIde()) {
            // The link target names the variable and the value true after "#", which lets the IDE
            // offer to define it.
            return Markup.link("$VARIABLE:" + variableName + "#true", text);
        } else {
            return text;
        }
    }

    public BuildOptions getOptions() {
        return buildOptions;
    }

    public long getBuildTime() {
        // A result of 0 tells callers that keep-modification-times mode is on; otherwise the
        // construction time in milliseconds is returned.
        return projectConfig.getComponentsSection().isKeepModificationTimes() ? 0 : startTime;
    }

    public void build() throws BuildException, InterruptedException {
        reset();

        // Computed before any media file is built, so isModularRuntime returns a consistent
        // default for every builder in this run.
        modularRuntimeDefault = projectConfig.getActionsSection().getItems().stream().anyMatch(launcher -> launcher.getSettings().getRuntimeSettings().isModularLaunch());

        List<AbstractInstallerConfig> allMediaFiles = projectConfig.getBundlesSection().getItems();

        try {
            // Runs outside the inner try, so a failure here skips the inner finally but still
            // reaches the outer one that removes the temp directory. Running it first means signer
            // passwords and notarization credentials are asked for before any long build work.
            checkMediaFiles(allMediaFiles);

            try {
                checkJavaVersion();
                checkMergedProjects();

                // One-based counter that names each media file's temp build directory: set1, set2
                // and so on.
                int i = 1;
                // Creates the temp directory, which must exist before the compression scheduler
                // and createMediaFile use tempDir.
                logBuildDirectories();

                checkCanceled();

                float currentProgress = 0;
                // Share of overall progress given to each media file. It is divided by the
                // selection size, or by all media files when the selection is null, and Math.max
                // keeps an empty list from dividing by zero. For example, 4 selected files get
                // 0.25 each.
                float step = 1f / Math.max(1, selectedMediaFiles == null ? allMediaFiles.size() : selectedMediaFiles.size());

                // A null selection means build everything, whereas a non-null empty list builds
                // nothing and only warns.
                if (selectedMediaFiles != null && selectedMediaFiles.size() == 0) {
                    log.warning("Nothing to do, no media files have been selected for building.", "noMediaFilesSelected");
                }

                compressionScheduler = new Pack200Packer(this, getBooleanProperty("segmentLimit", false), tempDir);
                ProgressController progressController = new ProgressController(log, buildOptions.isVerbose());
                // LZMA compression runs only when it is not disabled by option, the build is not a
                // test installer, and the project enables LZMA. The count below depends on this
                // flag, so without it the count stays 0 and heap limits are never applied.
                boolean performCompression = !buildOptions.isCompressionDisabled() && buildOptions.getBuildType() != BuildType.TEST_INSTALLER && projectConfig.getApplicationsSection().isLzmaCompression();
                int numMediaFilesContainingContent = 0;
                // determine whether we are compiling multiple media files in parallel below
                List<AbstractInstallerConfig> filteredMediaFiles = new ArrayList<>();
                // First pass: keeps selected media files and skips those whose isEnabled() is true
                // when the edition is not multi-platform. It also counts ContentFilesConfig
                // entries to estimate how many compressions will need LZMA memory.
                for (AbstractInstallerConfig mediaFile : allMediaFiles) {
                    checkCanceled();
                    if (selectedMediaFiles == null || selectedMediaFiles.contains(mediaFile)) {
                        boolean multiPlatformOnly = mediaFile.isEnabled();
                        if (multiPlatformOnly && !ApplicationContext.getInstance().isMultiPlatform()) {
                            log.info("Skipping media file '" + Markup.bold(mediaFile.getName(true))
                                    + "', this type is only supported in the Multi-Platform Edition of install4j.");
                            continue;
                        }

                        filteredMediaFiles.add(mediaFile);
                        if (performCompression && (mediaFile instanceof ContentFilesConfig)) {
                            numMediaFilesContainingContent++;
                        }
                    }
                }

                // Only decides between sequential and parallel building. displayInfo is false
                // here, so the heap hint is printed at most once, by the second computation.
                int numThreadsForBuild = computeCompressorThreads(filteredMediaFiles.size(), numMediaFilesContainingContent, false);

                boolean parallelBuild = numThreadsForBuild > 1;
                // With one thread, each task is compressed immediately in the loop below, and the
                // progress controller is switched off.
                if (!parallelBuild) {
                    // sequential build
                    progressController.setEnabled(false);
                }

                // Keyed by builder identity, so two builders never collapse into one entry even if
                // they compare equal. It receives the final output file of every compressed media
                // file and is later scanned for notarization.
                Map<InstallerBuilder, File> installerBuilderToOutputFile = new IdentityHashMap<>();
                List<CompressionTask> installerCreationTasks = new ArrayList<>();
                for (AbstractInstallerConfig mediaFile : filteredMediaFiles) {
                    InstallerBuilder builder = mediaFile.createBuilder(this);
                    // Each builder gets a session spanning its progress slice. The first argument
                    // is read before the += takes effect, so with step 0.25 the second file gets
                    // 0.25 to 0.5.
                    builder.setLogger(progressController.createSession(currentProgress, currentProgress += step));
                    // A null task means a launchers-only build; its files were copied directly, so
                    // nothing is compressed or recorded for it.
                    CompressionTask task = createMediaFile(i++, builder);
                    if (task != null) {
                        // Adds to the count carried over from the first pass, based on whether the
                        // created job actually reports statistics.
                        if (performCompression && task.containsContent()) {
                            numMediaFilesContainingContent++;
                        }

                        if (parallelBuild) {
                            installerCreationTasks.add(task);
                        } else {
                            // Sequential path: compression runs here on the build thread, and the
                            // resulting file is recorded at once.
                            installerBuilderToOutputFile.put(builder, task.compress().getSecond());
                        }
                    }
                }

                // Recomputed after all tasks exist, with displayInfo true, so the heap-size hint
                // can be logged before the parallel compression starts.
                int finalStepCompressorThreads = computeCompressorThreads(filteredMediaFiles.size(), numMediaFilesContainingContent, true);

                compressMediaFiles(installerCreationTasks, installerBuilderToOutputFile, performCompression, finalStepCompressorThreads);

                // Notarization is considered only when signing is not disabled and macOS signing
                // is on. Candidates are the builders that are BundleContext instances whose
                // project requires notarization, paired with their output files.
                if (!buildOptions.isSigningDisabled() && projectConfig.getApplicationsSection().getCodeSigning().isMacEnabled()) {
                    List<Pair<BundleContext, File>> notarizationTasks = installerBuilderToOutputFile.entrySet().stream()
                            .filter(e -> e.getKey() instanceof BundleContext && ((BundleContext)e.getKey()).getProjectConfig().requiresNotarization(this))
                            .map(e -> new Pair<>((BundleContext)e.getKey(), e.getValue()))
                            .collect(Collectors.toList());

                    if (!notarizationTasks.isEmpty()) {
                        if (Util.isMacOS()) {
                            if (notarizationSession != null) {
                                log.info("");
                                Notarizer notarizer = new Notarizer(this, log, notarizationSession);
                                for (Pair<BundleContext, File> p : notarizationTasks) {
                                    boolean done = false;
                                    // Retries the upload of one file until it succeeds. In the
                                    // IDE, each SigningException reopens the password prompt with
                                    // the error text, and cancelling that prompt ends the build
                                    // with CancelException. Outside the IDE the first failure
                                    // becomes a BuildException.
                                    while (!done) {
                                        try {
                                            notarizer.upload(p.getFirst(), p.getSecond());
                                            done = true;
                                        } catch (SigningException ex) {
                                            if (config.isIde()) {
                                                notarizationSession = createNotarizer(ex.getMessage());
                                                if (notarizationSession == null) {
                                                    throw new CancelException();
                                                }
                                                notarizer.setCredentials(notarizationSession);
                                            } else {
                                                throw new BuildException(ex.getMessage());
                                            }
                                        }
                                    }
                                }

                                // Uploads are started first and their results are collected
                                // together here; any file that fails notarization fails the build.
                                if (!notarizer.awaitResults()) {
                                    throw new BuildException("could not notarize all media files");
                                }

                                // Notarization can change the files after their checksums were
                                // recorded, so each notarized file's digest and length are
                                // replaced in the registry before writeOutputFiles runs.
                                if (getProjectConfig().getApplicationsSection().isCreateChecksums()) {
                                    log.verbose("Updating checksums");
                                    for (Pair<BundleContext, File> p : notarizationTasks) {
                                        File f = p.getSecond();
                                        checksumRegistry.updateEntry(f.getName(), FileDigester.digest(f, isCreateMd5Sums(), isCreateSha256Sums()), f.length());
                                    }
                                }

                                log.info("");
                            } else {
                                printNotarizationInfo();
                            }
                        } else {
                            // On other platforms the warning appears only if credentials were
                            // actually collected; the general notarization information is printed
                            // either way.
                            if (notarizationSession != null) {
                                log.info("");
                                log.warning("Notarization can only be performed on macOS.", "notarizationOnlyOnMacos");
                            }
                            printNotarizationInfo();
                        }
                    }
                }
            } catch (UserCanceledException e) {
                // A user cancel is reported to callers as InterruptedException, keeping its
                // message.
                throw new InterruptedException(e.getMessage());
            } catch (BuildException | InterruptedException | CancelException e) {
                throw e;
            } catch (Throwable t) {
                // Any other failure, including errors, is wrapped so callers see only
                // BuildException, InterruptedException or CancelException.
                throw new BuildException(t);
            } finally {
                // Runs on success and failure alike: detaches any builder from the project
                // configuration and clears the script engine's class loader, so nothing from the
                // last media file leaks into later use.
                projectConfig.applyChanges((InstallerBuilder) null);
                ScriptEngine.getInstance().setClassLoader((URLClassLoader)null);
            }
            // Reached only when the inner block finished normally, so summary files are never
            // written for a failed or cancelled build.
            writeOutputFiles();
        } finally {
            // On success writeOutputFiles has already removed the temp directory, so the
            // isDirectory check skips a second cleanup; after a failure this is where the
            // directory is removed, unless temp files are kept.
            JarDependencyCollector.resetCache();
            if (tempDir != null && tempDir.isDirectory()) {
                if (!buildOptions.isKeepTempFiles()) {
                    log.onProgress("Cleaning up", 1f);
                    deleteTempDir();
                }
            }
        }
    }

    private void printNotarizationInfo() {
        log.info("");
        log.info(Markup.bold("Important:") + " macOS media sets have to be notarized before distribution.");
        String link = Application2.getInstance().getHelpSupport().getTopicUrl("install4j.concepts.codeSigning");
        log.info("  More information in the " + Markup.link(link, "code signing help") + ".");
        log.info("");
    }

    /**
     * Parallel compression path; sequential builds pass an empty list, so they do nothing here.
     */
    private void compressMediaFiles(List<CompressionTask> compressionTasksWithProgress, Map<InstallerBuilder, File> installerBuilderToOutputFile, boolean performCompression, int finalStepCompressorThreads) throws Throwable {
        if (!compressionTasksWithProgress.isEmpty()) {
            if (performCompression) {
                // Ordering matters only when LZMA compression runs, because invokeAll hands tasks
                // to the fixed pool in list order.
                sortForCompression(compressionTasksWithProgress);
            }

            log.info("Compressing " + compressionTasksWithProgress.size() + " media files with " + finalStepCompressorThreads + " threads:");
            // invokeAll blocks until every task has finished or failed, and shutdownNow in the
            // finally releases the pool threads even when a task failed.
            ExecutorService service = Executors.newFixedThreadPool(finalStepCompressorThreads);
            try {
                List<Future<Pair<InstallerBuilder, File>>> futures = service.invokeAll(compressionTasksWithProgress);
                for (Future<Pair<InstallerBuilder, File>> future : futures) {
                    // Every future is already complete after invokeAll, so get does not block. The
                    // first failed task, in list order, aborts the loop.
                    Pair<InstallerBuilder, File> result = future.get();
                    installerBuilderToOutputFile.put(result.getFirst(), result.getSecond());
                }
            } catch (ExecutionException e) {
                // Unwraps the task's own exception, for example a BuildException or
                // CancelException, so build() can rethrow it unchanged; this is why the method
                // declares Throwable.
                throw e.getCause();
            } finally {
                service.shutdownNow();
            }
        }
    }

    /**
     * Sorting uses Boolean.compare with the operands swapped, so true sorts before false.
     * AbstractMediaBuilder tasks come first, and among the others, tasks whose job contains
     * content come before those that do not. Two AbstractMediaBuilder tasks compare equal and keep
     * their relative order, since List.sort is stable.
     */
    private void sortForCompression(List<CompressionTask> compressionTasksWithProgress) {
        compressionTasksWithProgress.sort((a1, a2) -> {
            // runtime installer builders first, then media files with content
            boolean a1RuntimeInstallerBuilder = a1.mediaFile instanceof AbstractMediaBuilder;
            int comparison = Boolean.compare(a2.mediaFile instanceof AbstractMediaBuilder, a1RuntimeInstallerBuilder);
            if (comparison == 0 && !a1RuntimeInstallerBuilder) {
                comparison = Boolean.compare(a2.containsContent(), a1.containsContent());
            }
            return comparison;
        });
    }

    /**
     * The starting count is the smaller of the media file count and the compressorThreads
     * property; for example, 6 files on 8 cores gives 6. The heap bound below is applied only when
     * there is more than one thread, some media file has content, and the JVM reports a finite
     * maximum heap.
     */
    private int computeCompressorThreads(int filteredMediaFileCount, int numMediaFilesWithContents, boolean displayInfo) {
        int candidateNumThreads = Math.min(filteredMediaFileCount, getIntProperty(COMPRESSOR_THREADS_PROPERTY, Runtime.getRuntime().availableProcessors()));
        int numThreads = candidateNumThreads;
        if (candidateNumThreads > 1) {
            if (numMediaFilesWithContents > 0) {
                // Despite running in parallel, do not exceed the heap size

                long maxMemory = Runtime.getRuntime().maxMemory();
                if (maxMemory < Long.MAX_VALUE) {
                    // A collection is requested first so that totalMemory minus freeMemory is
                    // closer to the memory actually live before the estimate.
                    System.gc();
                    // The estimate reserves 80 MiB on top of current usage and budgets 12 times
                    // the LZMA dictionary size per thread. For example, with a 2048 MiB heap, 200
                    // MiB in use and a 32 MiB dictionary, used is 280 MiB and each thread needs
                    // 384 MiB, so (2048 - 280) / 384 gives 4 threads.
                    long usedMemory = 80 * 1024 * 1024 + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());

                    int memoryUsagePerCompressorThread = 12 * LzmaCompressor.getDictionarySize(this);
                    candidateNumThreads = Math.max(1,
                            (int) ((maxMemory - usedMemory) / memoryUsagePerCompressorThread));
                    // The heap bound replaces the thread count only when more content files exist
                    // than the heap allows and the bound is lower than the current count.
                    // Continuing the example with 5 content files and 6 threads, the result drops
                    // to 4, and the hint suggests 280 + 384 * 5 + 80 = 2280 MiB.
                    if (numMediaFilesWithContents > candidateNumThreads && candidateNumThreads < numThreads) {
                        if (displayInfo) {
                            String vmOptionsPath = Install4JApplication.getVmOptionsLocation();
                            log.info("The heap size limits the number of compressor threads. For a maximum of "
                                    + numThreads + " threads, set the -Xmx value to more than "
                                    + MediaBuilder.formatSize(usedMemory + (long) memoryUsagePerCompressorThread * numMediaFilesWithContents + 80 * 1024 * 1024)
                                    + " in " + vmOptionsPath + ".");
                        }

                        numThreads = candidateNumThreads;
                    }
                }
            }

        }
        return numThreads;
    }

    /**
     * Performs the pre-build checks over all media files: warns about unused JDK release settings
     * and disabled compression, obtains signers for the platforms being built, gathers
     * notarization credentials, and finally initializes the project context. Signer and credential
     * work is skipped for test installer builds.
     */
    private void checkMediaFiles(Collection<AbstractInstallerConfig> mediaFiles) throws BuildException {
        // Every media file is checked here, not only the selected ones; the warning appears when a
        // JDK release is configured but none of them uses a GENERATED JRE bundle source.
        if (!projectConfig.getApplicationsSection().getJreBundles().getRelease(false).isEmpty() && mediaFiles.stream().noneMatch(mediaFile -> mediaFile.getDataFilesConfig().getJreBundleSource() == JreBundleSource.GENERATED)) {
            log.warning("A JDK release was configured on the \"" + JreBundlesView.TITLE
                    + "\" step, but no media file uses a generated JRE bundle.", "noMediaFileWithGeneratedBundle");
        }

        if (buildOptions.getBuildType() != BuildType.TEST_INSTALLER) {
            if (buildOptions.isCompressionDisabled()) {
                ConfigSection compressionSettings = projectConfig.getApplicationsSection();
                if (compressionSettings.isLzmaCompression()) {
                    log.warning("LZMA compression has been disabled.", "lzmaDisabled");
                }

                if (compressionSettings.isPack200Compression()) {
                    log.warning("Pack200 compression has been disabled.", "pack200Disabled");
                }
            }

            if (!buildOptions.isSigningDisabled()) {
                CodeSigning codeSigningConfig = projectConfig.getApplicationsSection().getCodeSigning();
                // The signer is obtained now only for its side effects: creation, password prompts
                // and the expiry check happen before building. The result is kept in codeSigners
                // for later getCodeSigner calls.
                if (codeSigningConfig.isWindowsEnabled() && hasMediaFileOfType("windows", mediaFiles)) {
                    getCodeSigner(KeystoreType.WINDOWS, log);
                }

                if (codeSigningConfig.isMacEnabled() && hasMediaFileOfType("macos", mediaFiles)) {
                    getCodeSigner(KeystoreType.MACOS, log);

                    // Credentials are requested only when notarization is not disabled, the build
                    // is not a dry run, notarization is enabled for this build, and some media
                    // file requires it.
                    if (!buildOptions.isNotarizationDisabled() && buildOptions.getBuildType() != BuildType.DRY_RUN && MacFileUtils.isNotarizationEnabled(this)) {
                        if (hasMacSigningStep(mediaFiles)) {
                            notarizationSession = createNotarizer(null);
                        }
                    }
                }
            }
        }

        VariableResolver project = projectConfig.getCurrentContext();
        // The project settings are reset before any media file builder runs. No installer builder
        // is attached at this point, so only project-level variables resolve.
        project.initialize(null);
    }

    private boolean hasMacSigningStep(Collection<AbstractInstallerConfig> mediaFiles) {
        // Checks all given media files, not only the selected ones, and returns true when any
        // MacVolumeSettings media file requires notarization.
        return mediaFiles.stream().filter(mediaFile -> mediaFile instanceof MacVolumeSettings).map(mediaFile -> (MacVolumeSettings)mediaFile).anyMatch(settings -> settings.requiresNotarization(this));
    }

    /**
     * Writes the summary files into every registered output directory, removes the temp directory,
     * and writes the update descriptor. Any exception other than BuildException is wrapped in one.
     */
    public void writeOutputFiles() throws BuildException {
        try {
            // Checksum files are written only when at least one digest was recorded, and each
            // directory receives the full list of entries.
            if (checksumRegistry.getFileInfos().size() > 0) {
                if (isCreateMd5Sums()) {
                    log.info("Writing " + Markup.code("md5sums") + ".");
                    for (File dir : outputDirectories) {
                        PrintWriter outputFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "md5sums")),
                                StandardCharsets.UTF_8));
                        for (Map.Entry<String, FileDigester.DigestResult> entry : checksumRegistry.getFileInfos().entrySet()) {
                            outputFile.println(entry.getValue().getMd5() + " *" + entry.getKey());
                        }
                        outputFile.close();
                    }
                }

                if (isCreateSha256Sums()) {
                    log.info("Writing " + Markup.code("sha256sums") + ".");
                    for (File dir : outputDirectories) {
                        PrintWriter outputFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "sha256sums")),
                                StandardCharsets.UTF_8));
                        for (Map.Entry<String, FileDigester.DigestResult> entry : checksumRegistry.getFileInfos().entrySet()) {
                            outputFile.println(entry.getValue().getSha256() + " *" + entry.getKey());
                        }
                        outputFile.close();
                    }
                }
            }

            // output.txt lists each produced media file on one tab-separated line, in the
            // registry's order, below two header comment lines.
            if (checksumRegistry.getFileEntries().size() > 0) {
                log.verbose("Writing " + Markup.code(OUTPUT_FILE_NAME) + ".");
                for (File dir : outputDirectories) {
                    try {
                        PrintWriter outputFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
                                new File(dir, OUTPUT_FILE_NAME)), StandardCharsets.UTF_8));
                        outputFile.println("# List of generated media files. The columns are tab-separated:");
                        outputFile.println("# id | media file type | display name | media file path");
                        for (OutputListEntry entry : checksumRegistry.getFileEntries()) {
                            entry.print(outputFile);
                        }
                        outputFile.close();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The temp directory is removed here, before the update descriptor is written, because
            // the descriptor is built only from recorded entries.
            log.onProgress("Cleaning up", 1f);
            deleteTempDir();

            List<UpdateDescriptorEntryImpl> updateDescriptorEntries = new ArrayList<>(checksumRegistry.getEntries());

            if (updateDescriptorEntries.size() > 0) {
                // Entries are ordered by the position of their media file in the project's media
                // list, so the descriptor follows project order rather than the order in which
                // compression finished.
                updateDescriptorEntries.sort(Comparator.comparing(u -> projectConfig.getBundlesSection().indexOfItem(u.getNewMediaFileId())));

                // The descriptor's file name can be overridden by the "updatesFileName" property
                // and defaults to updates.xml.
                String updatesFileName = getStringProperty("updatesFileName", "updates.xml");
                log.info("Writing " + Markup.code(updatesFileName) + ".");
                String updateBaseUrl = getUpdateBaseUrl();

                ConfigSettings keyStoreSettings = projectConfig.getStylesSection();

                for (File dir : outputDirectories) {
                    File updatesXmlFile = new File(dir, updatesFileName);
                    UpdateDescriptorWriter.write(new UpdateDescriptorImpl(updateDescriptorEntries, updateBaseUrl), updatesXmlFile, projectConfig);
                }
                String destUploadUrl;
                try {
                    // The URL is requested with true first; if that call throws, the value
                    // requested with false is used instead.
                    destUploadUrl = keyStoreSettings.getAutoUpdateDescriptorUrlOrDefault(true).trim();
                } catch (Exception e) {
                    destUploadUrl = keyStoreSettings.getAutoUpdateDescriptorUrlOrDefault(false).trim();
                }
                // Upload instructions are logged only when a descriptor URL is configured, and an
                // empty base URL is reported as "the same directory."
                if (!destUploadUrl.isEmpty()) {
                    log.info("Please upload " + Markup.code("updates.xml") + " to " + Markup.link(destUploadUrl, destUploadUrl));
                    String updateLocationHumanly = updateBaseUrl.isEmpty() ? "the same directory." : Markup.link(updateBaseUrl, updateBaseUrl);
                    log.info("and upload all generated media files to " + updateLocationHumanly);
                    log.info("");
                }
            }
        } catch (BuildException e) {
            throw e;
        } catch (Throwable t) {
            throw new BuildException(t);
        }
    }

    /**
     * Returns the trimmed base URL when one is in use, or "" otherwise. A non-empty path must end
     * in "/": a path of "/downloads" fails, "/downloads/" passes, and a URL with an empty path
     * passes. An unparseable URL also fails the build.
     */
    public String getUpdateBaseUrl() throws BuildException {
        ConfigSettings keyStoreSettings = projectConfig.getStylesSection();

        String updateBaseUrl = keyStoreSettings.isUseAutoUpdateBaseUrl() ? keyStoreSettings.getAutoUpdateBaseUrlOrDefault(true).trim() : "";
        if (!updateBaseUrl.isEmpty()) {
            try {
                String path = new URL(updateBaseUrl).getPath();
                if (!path.isEmpty() && !path.endsWith("/")) {
                    throw new BuildException("The base URL for update installers \"" + updateBaseUrl + "\" does not have a trailing \"/\" character");
                }
            } catch (MalformedURLException e) {
                throw new BuildException("The base URL for update installers \"" + updateBaseUrl + "\" is not a valid URL");
            }
        }
        return updateBaseUrl;
    }

    /**
     * Builds one media file into temp directory "set<buildCounter>". It returns the compression
     * task to run later, or null for launchers-only builds, whose output is copied directly. Test
     * installer builds require the media file to exist already in the output directory.
     */
    private CompressionTask createMediaFile(int buildCounter, InstallerBuilder installerBuilder)
            throws BuildException, IOException, InterruptedException, JDOMException {
        Logger2 logger = installerBuilder.getLogger();
        boolean testInstallerBuild = buildOptions.getBuildType() == BuildType.TEST_INSTALLER;
        boolean launchersOnly = buildOptions.getBuildType() == BuildType.LAUNCHERS_ONLY;
        String name = installerBuilder.getProject().getName(true);

        logger.onProgress("Media file '" + name + "'", 0);

        if (testInstallerBuild) {
            logger.info("For testing the installer, the first suitable media file is updated with all changes except for files.");
            logger.info("Using media file '" + Markup.bold(name) + "', to use a different media file, reorder the media files in the 'Media' step.");
            logger.info("");
        } else {
            logger.info("Creating media file '" + Markup.bold(name) + "':");
            // The nested log scope is pushed only for non-test builds, and the finally pops it
            // under the same condition, which keeps push and pop paired.
            logger.pushNestedScope("  ");
        }
        try {
            File buildDirectory = new File(tempDir, "set" + buildCounter);
            //noinspection ResultOfMethodCallIgnored
            buildDirectory.mkdirs();

            // The project is bound to this builder before any builder method runs; build() unbinds
            // it with null in its finally.
            projectConfig.applyChanges(installerBuilder);

            // Order matters: the temp media directory is set before the runtime bundle is
            // initialized, and both happen before prepare.
            installerBuilder.setMediaFile(buildDirectory);
            installerBuilder.initRuntimeBundle();
            installerBuilder.prepare();

            // Resolved for each media file; outside dry runs it is created if missing and
            // registered for the summary files.
            File outputDirectory = prepareOutputDirectory();

            if (testInstallerBuild) {
                // A test installer build updates an existing media file, so a missing file from an
                // earlier full build ends the build with BuildException(true).
                File installerFile = new File(outputDirectory, installerBuilder.getMediaFileName()).getCanonicalFile();
                if (!installerFile.exists()) {
                    logger.info(Markup.highlight("The media file does not exist."));
                    logger.info("");
                    logger.info("The file " + Markup.code(installerFile.getPath())
                            + " could not be found.");
                    logger.info("Please compile the media file '" + Markup.bold(name) + "' first.");
                    throw new BuildException(true);
                }
            } else if (launchersOnly) {
                logger.info(Markup.highlight("Only launchers are compiled and copied into the media output directory."));
            } else {
                // Only full builds collect the file tree into the registry; test and
                // launchers-only builds skip file collection.
                installerBuilder.getRegistry().collectFiles(installerBuilder.getRootEntry());
            }

            ChainedRange compilationProgress;
            // Jars are packed with Pack200 only for a full build with Pack200 compression. When a
            // segment limit is set, packing gets 10% of progress instead of 30%.
            if (projectConfig.getApplicationsSection().isPack200Compression() && !buildOptions.isCompressionDisabled() && !(testInstallerBuild || launchersOnly)) {
                ChainedRange launcherCompilationProgress;
                if (compressionScheduler.hasSegmentLimit()) {
                    launcherCompilationProgress = new ChainedRange(0f, 0.1f);
                    compilationProgress = new ChainedRange(0.1f, 1f);
                } else {
                    launcherCompilationProgress = new ChainedRange(0f, 0.3f);
                    compilationProgress = new ChainedRange(0.3f, 1f);
                }
                // The packed-file map replaces the builder's file map, and packing reports into
                // the first part of the progress range.
                installerBuilder.setFileMap(compressionScheduler.packFiles(installerBuilder.getRootEntry(), installerBuilder.getLogger(),
                        installerBuilder.isUseLinkFiles(), launcherCompilationProgress));
            } else {
                compilationProgress = new ChainedRange(0f, 1f);
            }

            float initialProgress = 0f;
            logger.onProgress(null, compilationProgress.interpolate(initialProgress));

            // When a runtime bundle was prepared, the first 10% of compilation progress is reserved
            // for it.
            if (installerBuilder.getRuntimeBundle() != null) {
                initialProgress = 0.1f;
                logger.onProgress(null, compilationProgress.interpolate(initialProgress));
            }

            // The installer build reports into the part of compilationProgress from
            // initialProgress to 0.9; the CompressionTask later reports through the full
            // compilationProgress range.
            ChainedRange progressForInstaller = new ChainedRange(initialProgress, 0.9f, compilationProgress);

            MediaFileCallable mediaFileJob = installerBuilder.buildInstaller(outputDirectory, systemExtensionNames, progressForInstaller);
            checkCanceled();

            logger.info("");

            // Launchers-only builds copy the compiled tree and launcher configuration straight
            // into the output directory and return no compression task.
            if (launchersOnly) {
                copyTree(installerBuilder.getRootEntry(), outputDirectory);
                copyLauncherConfig(installerBuilder, outputDirectory);

                return null;
            } else {
                return new CompressionTask(mediaFileJob, outputDirectory, installerBuilder, compilationProgress);
            }
        } finally {
            if (!testInstallerBuild) {
                logger.popScope();
            }
        }
    }

    /**
     * Copies launcher jars and runtime libraries into the ".install4j" folder of the target
     * directory.
     */
    private void copyLauncherConfig(InstallerBuilder installerBuilder, File targetDir) throws IOException {
        LauncherFilter launcherFilter = installerBuilder.getJreFilter();
        File targetConfigDir = new File(targetDir, ".install4j");
        // A missing launcher filter copies no launcher jars, but the runtime libraries are still
        // copied below.
        for (File f :  launcherFilter == null ? Collections.<File>emptyList() : launcherFilter.collectLauncherJars()) {
            FileUtils.copyFile(f, new File(targetConfigDir, f.getName()));
        }

        DebugInstallerBuilder.copyRuntimeLibraries(targetConfigDir, installerBuilder);
    }

    /**
     * Every node path is resolved against the same root directory, which is why the recursion
     * passes targetDir rather than currentTarget. On non-Windows systems, file entries also get
     * their effective Unix mode.
     */
    private void copyTree(TreeNode2 target, File targetDir) throws IOException {
        for (TreeNode2 child : target.getChildren()) {
            File currentTarget = new File(targetDir, child.getPath());
            if (child.isDirectory()) {
                currentTarget.mkdirs();
                copyTree(child, targetDir);
            } else {
                FileUtils.copyFile(child.getFile(), currentTarget);
                TreeNode2.NodeData nodeData = child.getData();
                if (!Util.isWindows() && nodeData instanceof FileEntry) {
                    UnixFileSystem.setMode(((FileEntry)nodeData).getEffectiveFileMode(), currentTarget);
                }
            }
        }
    }

    /**
     * Collects extension names from two sources with the prefix removed: compiler variables
     * starting with "sys.ext." (for example, sys.ext.certDir gives "certDir") and system
     * properties starting with "install4j.sys.ext.". Duplicates across the two sources merge in
     * the set.
     */
    public Set<String> getExtensionVariableNames() {
        Set<String> result = getProjectConfig().getApplicationsSection().getCompilerVariables().getVariables().stream()
            .map(Variable::getName)
            .filter(v -> v != null && v.startsWith("sys.ext."))
            .map(v -> v.substring("sys.ext.".length()))
            .collect(Collectors.toCollection(HashSet::new));

        String prefix = "install4j.sys.ext.";
        result.addAll(System.getProperties().stringPropertyNames().stream()
            .filter(v -> v.startsWith(prefix))
            .map(v -> v.substring(prefix.length()))
            .collect(Collectors.toList()));

        return result;
    }

    /**
     * The raw string comes from getStringProperty; a null lookup or a null result from valueOf
     * yields the default. Any exception thrown by valueOf propagates to the caller.
     */
    public <E extends Enum<E>> E getEnumProperty(String key, E defaultValue, Function<String, E> valueOf) throws VariableException {
        String value = getStringProperty(key, null);
        if (value != null) {
            E result = valueOf.apply(value);
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    /**
     * Resolution order for key "segmentLimit": the compiler variable sys.ext.segmentLimit if it is
     * defined, then the system property install4j.segmentLimit, then the default. A defined
     * variable that resolves to null also falls through to the system property.
     */
    public String getStringProperty(String key, String defaultValue) throws VariableException {
        VariableResolver variables = getProjectConfig().getCurrentContext();
        String systemKey = toSystemExtensionKey(key);
        String value = variables.isVariableDefined(systemKey) ? variables.getVariableValue("extension variable " + systemKey, systemKey) : null;
        if (value == null) {
            value = System.getProperty(PROPERTY_PREFIX + key, defaultValue);
        }
        return value;
    }

    @NotNull
    public String toSystemExtensionKey(@NotNull String key) {
        return "sys.ext." + key;
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) throws VariableException {
        // Boolean.parseBoolean treats only "true" in any letter case as true, so any other value,
        // including null, reads as false.
        return Boolean.parseBoolean(getStringProperty(key, String.valueOf(defaultValue)));
    }

    /**
     * A value that does not parse as an int, or a null value, makes Integer.parseInt throw
     * NumberFormatException, and the default is returned instead.
     */
    public int getIntProperty(String key, int defaultValue) throws VariableException {
        try {
            return Integer.parseInt(getStringProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The deferred second half of building one media file: it runs the builder's job, moves the
     * result to the output directory, and records it. It is run either inline or on a pool thread
     * and returns the builder paired with the final file.
     */
    private class CompressionTask implements Callable<Pair<InstallerBuilder, File>> {
        private final MediaFileCallable job;
        private final File outputDir;
        private final InstallerBuilder mediaFile;
        private final ChainedRange progress;

        private final VariableResolver projectSettings;

        public CompressionTask(MediaFileCallable job, File outputDir,
                               InstallerBuilder mediaFile,
                               ChainedRange progress) {
            this.job = job;
            this.outputDir = outputDir;
            this.mediaFile = mediaFile;
            this.progress = progress;
            // The context is created when the task is built, right after createMediaFile bound the
            // project to this builder, and compress installs it as current while it runs.
            projectSettings = projectConfig.createContext();
        }

        public boolean containsContent() {
            // Only StatsCallable jobs with statistics enabled count as containing content; this
            // count drives both sorting and the heap-based thread limit.
            return job instanceof com.install4j.build.MediaBuilder.StatsCallable && ((com.install4j.build.MediaBuilder.StatsCallable) job).isStatsEnabled();
        }

        public Pair<InstallerBuilder, File> compress() throws Exception {
            Logger2 logger = mediaFile.getLogger();
            // The cast requires the builder's logger to be a ProgressController session, as
            // build() assigns. The buffering call's result picks between the words "Compressed"
            // and "Compressing".
            logger.info((((ProgressController.ProgressSession)logger).setBuffering(true) ? "Compressed" : "Compressing") + " media file '" + Markup.bold(mediaFile.getProject().getName(true)) + "':");
            // The context is reset to null in the finally, so after each task no media file's
            // context stays current.
            projectConfig.setCurrentContext(projectSettings);
            try {
                File file = moveToOutputDirectory();
                return new Pair<>(mediaFile, file);
            } finally {
                projectConfig.setCurrentContext(null);
            }
        }

        /**
         * Runs the job to produce the file in the temp area, then picks the destination. An
         * unwritable output directory falls back to an "install4j" folder under java.io.tmpdir.
         * Dry runs skip copying, and test installer builds skip both the check and the copy.
         */
        private File moveToOutputDirectory() throws Exception {
            Logger2 logger = mediaFile.getLogger();
            logger.pushNestedScope("  ");

            File outputFile = job.call();

            File targetFile = new File(outputDir, outputFile.getName());

            boolean testInstaller = getOptions().getBuildType() == BuildType.TEST_INSTALLER;
            if (!testInstaller) {
                if (!outputDir.isDirectory() || !outputDir.canWrite()) {
                    File tempDir = new File(System.getProperty("java.io.tmpdir"), "install4j");
                    //noinspection ResultOfMethodCallIgnored
                    tempDir.mkdir();
                    logger.warning("Cannot write to directory " + Markup.code(outputDir.getPath())
                            + ".\nWriting media file to " + Markup.code(tempDir.getPath()) + " instead.", "mediaOutputDirectoryNotWritable");
                    targetFile = new File(tempDir, outputFile.getName());
                }
                if (buildOptions.getBuildType() == BuildType.DRY_RUN) {
                    logger.info(Markup.bold("Dry run only.") + " Media file is not copied to final destination.");
                } else {
                    logger.info("Moving media files to media directory " + Markup.filePath(targetFile.getParentFile().getCanonicalPath()));
                    checkCanceled();

                    // Writing through the registry also receives the progress range and output
                    // directory for this media file.
                    checksumRegistry.writeMediaFile(mediaFile, outputFile, targetFile, progress, outputDir);
                }
            }
            logger.onProgress(null, 1f);

            // The registry entry is created in every build type, including dry runs and test
            // installers, always with the chosen target path.
            checksumRegistry.createMedia(mediaFile, targetFile, outputDir);

            return targetFile;
        }

        @Override
        public Pair<InstallerBuilder, File> call() throws Exception {
            return compress();
        }

    }

    /**
     * One line of output.txt: displayed id, element tag, display name and canonical output path,
     * separated by tabs.
     */
    public static class OutputListEntry {
        private AbstractInstallerConfig mediaFile;
        private File outputFile;

        public OutputListEntry(AbstractInstallerConfig mediaFile, File outputFile) {
            this.mediaFile = mediaFile;
            this.outputFile = outputFile;
        }

        public void print(PrintWriter outputFile) throws IOException {
            outputFile.print(mediaFile.getDisplayedId());
            outputFile.print("\t");
            outputFile.print(mediaFile.getElementTag());
            outputFile.print("\t");
            outputFile.print(mediaFile.getName(true));
            outputFile.print("\t");
            outputFile.print(this.outputFile.getCanonicalPath());
            outputFile.println();
        }
    }

    /**
     * Creates the temp directory. Its path is logged at info level when temp files are kept, so
     * the user can find them, and at verbose level otherwise.
     */
    private void logBuildDirectories() throws BuildException {
        createTempDir();

        MessageLevel infoLevel = buildOptions.isKeepTempFiles() ? MessageLevel.INFO : MessageLevel.VERBOSE;
        log.message("", infoLevel, null);
        log.message("Directory for temporary media files is " + Markup.filePath(tempDir.toString()), infoLevel, null);
        if (buildOptions.getBuildType() == BuildType.DRY_RUN) {
            log.verbose("Dry run only. Media output directory is not checked.");
        }
    }

    /**
     * The application's output directory overrides the project's media directory. Dry runs neither
     * create nor register it, so no summary files are written for them.
     */
    private File prepareOutputDirectory() throws BuildException {
        String outputLocation = Install4JApplication.getInstance().getOutputDirectory();
        if (outputLocation == null) {
            outputLocation = resolveFile(projectConfig.getApplicationsSection().getMediaDir(true)).getPath();
        }

        File outputDirectory = new File(outputLocation).getAbsoluteFile();

        if (buildOptions.getBuildType() != BuildType.DRY_RUN) {
            if (!outputDirectory.exists()) {
                if (!outputDirectory.mkdirs()) {
                    throw new BuildException("Media file output directory " + outputDirectory.getPath() + " cannot be created.");
                }
                log.info("Created media file output directory " + Markup.code(outputDirectory.getPath()));
                log.info("");
            }

            log.verbose("Directory for final media files is " + Markup.filePath(outputDirectory.toString()));

            outputDirectories.add(outputDirectory);
        }
        return outputDirectory;

    }

    @Override
    protected void deleteTempDir() {
        // This check is also what makes the extra cleanup calls in build() and writeOutputFiles
        // harmless when temp files are kept.
        if (!buildOptions.isKeepTempFiles()) {
            FileUtils.deleteRecursively(tempDir);
        }
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public Pack200Packer getCompressionScheduler() {
        return compressionScheduler;
    }

    /**
     * This flag and the one below are plain boolean build properties that default to false.
     */
    public boolean isForcePerMonitorDpiAwareness() {
        return getBooleanProperty("forcePerMonitorDpiAwareness", false);
    }

    public boolean isForceNoPerMonitorDpiAwareness() {
        return getBooleanProperty("forceNoPerMonitorDpiAwareness", false);
    }

    /**
     * Checksum files require both the project's checksum setting and the "md5sums" or "sha256sums"
     * property, each property defaulting to true.
     */
    public boolean isCreateMd5Sums() {
        return getProjectConfig().getApplicationsSection().isCreateChecksums() && getBooleanProperty("md5sums", true);
    }

    public boolean isCreateSha256Sums() {
        return getProjectConfig().getApplicationsSection().isCreateChecksums() && getBooleanProperty("sha256sums", true);
    }

    public enum JavaModuleMode {
        JAVA9_PLUS_ALWAYS,
        JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY,
        OTHER
    }

    /**
     * Returns OTHER when there is no runtime, no bundled JRE, or a runtime below Java 9. For Java
     * 9 or higher, a customizable JreBundleConfig yields INSTALL_ONLY_IF_NECESSARY, and every
     * other bundle configuration yields ALWAYS.
     */
    public JavaModuleMode getJavaModuleMode(@Nullable VersionedFile runtime, @NotNull AbstractInstallerConfig mediaFile) {
        if (runtime != null && mediaFile.getDataFilesConfig().isJreBundled()) {
            if (runtime.isJava9OrHigher()) {
                JreBundleConfig2 bundle = mediaFile.getDataFilesConfig();
                if (bundle instanceof JreBundleConfig) {
                    if (bundle.isCustomizable()) {
                        return JavaModuleMode.JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY;
                    } else {
                        return JavaModuleMode.JAVA9_PLUS_ALWAYS;
                    }
                } else {
                    return JavaModuleMode.JAVA9_PLUS_ALWAYS;
                }
            }
        }
        return JavaModuleMode.OTHER;
    }

    /**
     * A property of "true" or "false" overrides the default derived from the launchers.
     */
    public boolean isModularRuntime() {
        return getBooleanProperty("modularRuntime", modularRuntimeDefault);
    }

    /**
     * Matches the element tag exactly, for example "windows" or "macos", and ignores media files
     * outside a non-null selection.
     */
    private boolean hasMediaFileOfType(String executableType, Collection<AbstractInstallerConfig> allMediaFileConfigs) {
        for (AbstractInstallerConfig mediaFile : allMediaFileConfigs) {
            if (selectedMediaFiles != null && !selectedMediaFiles.contains(mediaFile)) {
                continue;
            }
            if (mediaFile.getElementTag().equals(executableType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails the build when the project's effective minimum Java major version is below 8.
     */
    private void checkJavaVersion() throws BuildException {
        if (DesktopEnvironment.parseMajorVersion(projectConfig.getApplicationsSection().getEffectiveJavaMinVersion()) < 8) {
            throw new BuildException("The Java minimum version for the project must be 1.8 or higher.");
        }
    }

    /**
     * Loads every enabled merged project and warns when one shares the main project's effective
     * application ID. Load failures surface as IOException, which build() wraps in a
     * BuildException.
     */
    private void checkMergedProjects() throws IOException {
        String effectiveApplicationId = projectConfig.getApplicationsSection().getApplicationId(true);
        for (MergedProject mergedProjectList : projectConfig.getApplicationsSection().getMergedProjects().getProjects()) {
            if (!mergedProjectList.isEnabled()) {
                continue;
            }
            ProjectConfig config = projectConfig.loadReferencedProject(mergedProjectList);
            if (effectiveApplicationId.equals(config.getApplicationsSection().getApplicationId(true))) {
                log.warning("The merged project \""
                        + mergedProjectList.getName(true)
                        + "\" has the same application ID as the main project. "
                        + "This can lead to problems at runtime.", "mergedProjectSameApplicationId");
            }
        }
    }

    public ProgressReporter createProgressReporter(long totalBytes, Logger2 logger, ChainedRange range) {
        return new ProgressReporter(totalBytes, logger, range);
    }

    /**
     * Turns byte counts from file copies into progress within a range. For example, with 1000
     * total bytes, after 250 bytes the fraction 0.25 is interpolated. The cancel check runs first,
     * so cancelling interrupts a copy between chunks.
     */
    public class ProgressReporter implements FileUtils.ProgressListener {
        private long totalBytes;
        private long bytesDone;
        private final Logger2 logger;
        private final ChainedRange range;

        public ProgressReporter(long totalBytes, Logger2 logger, ChainedRange range) {
            this.totalBytes = totalBytes;
            this.logger = logger;
            this.range = range;
        }

        @Override
        public void progressPerformed(long bytes) throws InterruptedException {
            checkCanceled();
            this.bytesDone += bytes;
            logger.onProgress(null, range.interpolate(bytesDone / (float)totalBytes));
        }
    }

    /**
     * Synchronized so that compression threads running in parallel create a single file. It holds
     * a random UUID followed by a newline.
     */
    public synchronized File getBuildUuidFile() throws IOException {
        if (uuidFile == null) {
            File uuid = new File(tempDir, "build.uuid");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(uuid))) {
                out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                out.write('\n');
            }
            uuidFile = uuid;
        }
        return uuidFile;
    }

    /**
     * Returns null unless signing and notarization are both enabled, the platform name is "macos",
     * and either the project asks for notarization or the application supplies an Apple ID. The
     * application's Apple ID takes precedence over the configured one. An empty ID fails the
     * build, and a null password throws BuildException(true).
     */
    public Credentials createNotarizer(String errorMessage) throws BuildException {
        CodeSigning codeSigningConfig = projectConfig.getApplicationsSection().getCodeSigning();
        boolean doNotarization = codeSigningConfig.isNotarize();
        String appleId = Install4JApplication.getInstance().getAppleId();
        if (!buildOptions.isSigningDisabled() && !buildOptions.isNotarizationDisabled() && BuildType.getPlatformName().equals("macos") && (doNotarization || appleId != null)) {
            if (appleId == null) {
                appleId = codeSigningConfig.getAppleId(true);
            }
            if (appleId == null || appleId.isEmpty()) {
                throw new BuildException("No Apple ID specified for notarization");
            }
            String password = getAppleIdPassword(errorMessage);
            if (password == null) {
                throw new BuildException(true);
            }
            return new Credentials(appleId, password);
        } else {
            return null;
        }
    }

    /**
     * In the IDE a dialog always asks for the password. Otherwise the application-supplied
     * password is used if present, and the console prompt that mentions the "--apple-id-password"
     * option is the last resort.
     */
    protected String getAppleIdPassword(String errorMessage) throws BuildException {
        if (config.isIde()) {
            return promptAppPassword(errorMessage);
        }
        String password = Install4JApplication.getInstance().getAppleIdPassword();
        if (password != null) {
            return password;
        }
        return promptConsolePassword("Notarization requires the AppleID app password.",
                "--apple-id-password", "appleIdPassword", "the app-specific password for your AppleID", null);
    }

    /**
     * The dialog shows the previous failure text, if any, and rejects blank input with an error
     * message by returning false from its listener.
     */
    private String promptAppPassword(String errorMessage) {
        return new DecoratedTextField(BaseFrame.getLastActiveFrame())
                .setPrompt("Enter the app-specific password for notarization with your Apple ID. It will not be stored on disk.")
                .setErrorText(errorMessage)
                .setTitle("Enter Password")
                .setMasked(true).setDialogListener((input, parentComponent) -> {
            if (input.trim().isEmpty()) {
                InstallerGui.showInfo(parentComponent, "The password must not be empty", null, JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        }).askInput();
    }

    /**
     * Signing-disabled builds include no key store. WINDOWS and MACOS also need their platform
     * switch, and any other type is included by default.
     */
    public boolean isIncludedKeyStore(KeystoreType keyStoreType) {
        if (buildOptions.isSigningDisabled()) {
            return false;
        }

        CodeSigning codeSigningConfig = projectConfig.getApplicationsSection().getCodeSigning();


        if (keyStoreType == KeystoreType.WINDOWS && !codeSigningConfig.isWindowsEnabled()) {
            return false;
        }

        if (keyStoreType == KeystoreType.MACOS && !codeSigningConfig.isMacEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * Returns null for excluded key stores. Otherwise it reuses a matching cached signer or
     * creates one from the configured key source, unlocks it and caches it. Certificate
     * directories and the expiry check are applied on every call, including for reused signers.
     */
    public CertificateStore getCodeSigner(KeystoreType keyStoreType, Logger2 certLogger) throws BuildException {
        if (!isIncludedKeyStore(keyStoreType)) {
            return null;
        }
        try {
            CodeSigning codeSigningConfig = projectConfig.getApplicationsSection().getCodeSigning();
            CertificateStore certificateStore = findReusableSigner(keyStoreType, codeSigningConfig);
            if (certificateStore == null) {
                if (keyStoreType == KeystoreType.WINDOWS) {
                    KeyStoreType type = codeSigningConfig.getWindowsKeySource();
                    switch (type) {
                        case PKCS12:
                            certificateStore = new SignedLauncher(resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true)));
                            break;
                        case PKCS11:
                            certificateStore = new Pkcs11CertificateSource(this, resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Library(true)),
                                codeSigningConfig.getWindowsPkcs11Slot(),
                                codeSigningConfig.getPkcs11Certificate().getIssuer(true),
                                codeSigningConfig.getPkcs11Certificate().getSerial(true));
                            break;
                        case WINDOWS:
                            certificateStore = new WindowsKeyStore(codeSigningConfig.getWindowsCertificate().getSubject(true), codeSigningConfig.getWindowsCertificate().getIssuer(true));
                            break;
                        case AZURE:
                            AzureKeyVault azureSigningConfig = codeSigningConfig.getAzureCertificate();
                            certificateStore = new AzureStore(azureSigningConfig.getVaultUri(true),
                                    azureSigningConfig.getCertificateName(true),
                                    azureSigningConfig.getTenantId(true),
                                    azureSigningConfig.getClientId(true));
                            break;
                        default:
                            // Any key source not handled above fails with the enum constant's
                            // name.
                            throw new RuntimeException(type.name());
                    }
                } else {
                    // Every type other than WINDOWS gets a DeveloperIdKeyStore. The
                    // "macosAcceptAllCerts" property, false by default, is passed to it.
                    certificateStore = new DeveloperIdKeyStore(resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true)), getBooleanProperty("macosAcceptAllCerts", false));
                }
                // The signer is unlocked before it is cached and marked as initialized, so a
                // password failure leaves nothing behind in codeSigners.
                applySignerPassword(keyStoreType, certificateStore);
                codeSigners.put(keyStoreType, certificateStore);
                initializedSigners.add(keyStoreType);
            }

            List<File> certificateDirs = getCertificateDirectories(certLogger, keyStoreType);
            certificateStore.setCertFiles(certificateDirs);

            checkCertificateExpiry(certificateStore, certLogger);
            return certificateStore;
        } catch (CertificateSourceException | IOException | VariableException e) {
            throw new BuildException(e);
        }
    }

    /**
     * The optional "certDir" property is resolved against the project; if it is not a directory, a
     * warning is logged and the entry is skipped. For MACOS the standard certificate directory is
     * always appended.
     */
    private List<File> getCertificateDirectories(Logger2 certLogger, KeystoreType keyStoreType) {
        List<File> directories = new ArrayList<>();
        String certificateDirString = getStringProperty("certDir", "");
        if (!certificateDirString.isEmpty()) {
            File certificateDir = FileResolver.resolveFile(certificateDirString, getProjectConfig());
            if (!certificateDir.isDirectory()) {
                certLogger.warning("sys.ext.certDir does not point to a directory.", "certDirNoDirectory");
            } else {
                directories.add(certificateDir);
            }
        }
        if (keyStoreType == KeystoreType.MACOS) {
            directories.add(MacFileUtils.getCertsDirectory());
        }
        return directories;
    }

    /**
     * Loops until the signer no longer requires a password, passing the previous failure message
     * to the next prompt. A password taken from the command line gets a single attempt, because a
     * wrong one throws immediately instead of repeating forever. A null password from any prompt
     * throws BuildException(true).
     */
    public static void applySignerPassword(KeystoreType keyStoreType, CertificateStore signer) throws BuildException, CertificateSourceException {
        String error = null;
        while (signer.requiresPassword()) {
            boolean usingCredentialFromCommandLine = false;
            String password;
            if (Install4JApplication.getInstance().isIde()) {
                password = promptPasswordDialog(signer.passwordPrompt(keyStoreType), error);
            } else {
                password = Install4JApplication.getInstance().getKeyStorePasswords().get(keyStoreType);
                if (password != null) {
                    usingCredentialFromCommandLine = true;
                } else {
                    password = promptKeyStorePassword(keyStoreType, error);
                }
            }

            if (password == null) {
                throw new BuildException(true);
            }
            try {
                signer.unlock(password);
            } catch (PasswordException ex) {
                error = ex.getMessage();
                if (usingCredentialFromCommandLine) {
                    throw new BuildException(error + " The key store configured for " + keyStoreType.getDisplayName() +
                            " code signing could not be decrypted, please check the " + keyStoreType.getPasswordOption() + " command line option.");
                }
            }
        }
    }

    /**
     * A non-null message describes a validity problem. Boolean.getBoolean reads only the JVM
     * system property install4j.failOnExpiration, so the build fails only when that property is
     * true; a sys.ext compiler variable has no effect here.
     */
    private void checkCertificateExpiry(CertificateStore signer, Logger2 certLogger) throws BuildException {
        String message = signer.checkValidity();
        if (message != null) {
            if (Boolean.getBoolean("install4j.failOnExpiration")) {
                throw new BuildException(message);
            } else {
                certLogger.warning(message, "certificateExpired");
            }
        }
    }

    /**
     * A cached signer already marked as initialized is returned as is. Otherwise it is compared
     * with the current configuration for its key source: file fingerprint, PKCS#11 library, slot,
     * issuer and serial, certificate subject and issuer, or vault parameters. A match is marked as
     * initialized and reused, and a mismatch is removed so that getCodeSigner creates a new
     * signer.
     */
    private CertificateStore findReusableSigner(KeystoreType keyStoreType, CodeSigning codeSigningConfig) throws BuildException, IOException {
        CertificateStore signer = codeSigners.get(keyStoreType);
        if (signer != null) {
            if (initializedSigners.contains(keyStoreType)) {
                return signer;
            } else {
                boolean canUse = false;
                if (keyStoreType == KeystoreType.WINDOWS) {
                    KeyStoreType type = codeSigningConfig.getWindowsKeySource();
                    switch (type) {
                        case PKCS12:
                            if (signer instanceof SignedLauncher) {
                                if (((SignedLauncher)signer).matchesFingerprint(resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true)))) {
                                    canUse = true;
                                }
                            }
                            break;
                        case PKCS11:
                            if (signer instanceof Pkcs11CertificateSource) {
                                if (((Pkcs11CertificateSource)signer).matches(this,
                                        resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Library(true)),
                                        codeSigningConfig.getWindowsPkcs11Slot(),
                                        codeSigningConfig.getPkcs11Certificate().getIssuer(true),
                                        codeSigningConfig.getPkcs11Certificate().getSerial(true))) {
                                    canUse = true;
                                }
                            }
                            break;
                        case WINDOWS:
                            if (signer instanceof WindowsKeyStore) {
                                if (((WindowsKeyStore)signer).matches(codeSigningConfig.getWindowsCertificate().getSubject(true), codeSigningConfig.getWindowsCertificate().getIssuer(true))) {
                                    canUse = true;
                                }
                            }
                            break;
                        case AZURE:
                            AzureKeyVault azureSigningConfig = codeSigningConfig.getAzureCertificate();
                            if (signer instanceof AzureStore) {
                                if (((AzureStore)signer).matches(azureSigningConfig.getVaultUri(true),
                                        azureSigningConfig.getCertificateName(true),
                                        azureSigningConfig.getTenantId(true),
                                        azureSigningConfig.getClientId(true))) {
                                    canUse = true;
                                }
                            }
                            break;
                        default:
                            throw new RuntimeException(type.name());
                    }
                } else {
                    if (signer instanceof DeveloperIdKeyStore) {
                        if (((DeveloperIdKeyStore)signer).matchesFingerprint(resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true)))) {
                            canUse = true;
                        }
                    }
                }
                if (canUse) {
                    initializedSigners.add(keyStoreType);
                    return signer;
                } else {
                    codeSigners.remove(keyStoreType);
                }
            }
        }
        return null;
    }

    /**
     * Paths resolve relative to the project, and a missing file fails the build. This also happens
     * during the reuse check in findReusableSigner.
     */
    private File resolveCertificateFile(String path) throws BuildException {
        File certificateFile = FileResolver.resolveFile(path, projectConfig);
        if (!certificateFile.exists()) {
            throw new BuildException("The certificate file " + certificateFile.getPath() + " does not exist.");
        }
        return certificateFile;
    }

    /**
     * Static so that applySignerPassword can call it; the text the user enters is passed on to
     * unlock, and a null result aborts the build there.
     */
    public static String promptPasswordDialog(String message, String error) {
        return new DecoratedTextField(BaseFrame.getLastActiveFrame())
                .setPrompt(message + " It will not be stored on disk.")
                .setErrorText(error)
                .setTitle("Enter Password")
                .setMasked(true).askInput();
    }

    private static String promptKeyStorePassword(KeystoreType keyStoreType, String error) throws BuildException {
        return promptConsolePassword("The private key is encrypted.",
                keyStoreType.getPasswordOption(), keyStoreType.getConfigKey(),
                "the password for the " + keyStoreType.getDisplayName() + " key store", error);
    }

    /**
     * Prints the previous error first, then a message framed by 78-dash rules that names the
     * command line option and the gradle or ant property. Cancelling the prompt throws
     * BuildException(true).
     */
    private static String promptConsolePassword(String message, String commandLineOption, String gradleTaskProperty, String passwordName, String error) throws BuildException {
        ConsoleImpl console = ConsoleImpl.getInstance();
        try {
            if (error != null) {
                console.println(error);
            }
            console.println("-".repeat(78));
            console.println(message + " To avoid manual intervention, set the");
            console.println("\"" + commandLineOption + "\" command line option or the ");
            console.println("\"" + gradleTaskProperty + "\" gradle task property or ant task attribute. ");
            console.println("-".repeat(78));
            return console.askPassword("Enter " + passwordName + ":", null);
        } catch (UserCanceledException e) {
            throw new BuildException(true);
        }
    }

    /**
     * This flag and the three below are plain boolean build properties that default to false.
     */
    public boolean isNoPublicJres() {
        return getBooleanProperty("noPublicJres", false);
    }

    public boolean isFindCommonSharedJres() {
        return getBooleanProperty("findCommonSharedJres", false);
    }

    public boolean isUseRegistryJres() {
        return getBooleanProperty("useRegistryJres", false);
    }

    public boolean isInstallerReadVmOptions() {
        return getBooleanProperty("installerReadVmOptions", false);
    }
}
