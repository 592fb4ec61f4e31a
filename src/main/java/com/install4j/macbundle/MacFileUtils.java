/*
 * Builds the macOS parts of an installer media file: launcher bundles or shell-script launchers,
 * top-level DMG entries, code signatures for Mach-O binaries and DMG images, and paths to bundled
 * macOS resources. A GUI launcher goes from buildMacLauncher to createLauncher, which lays out the
 * bundle in the build tree, and then to signLauncher, which packages it with a code-resources list
 * from createBundleContent. For archive building, createFileSigner returns a per-entry processor
 * built from the filter predicates defined here; it copies outside files via prepareSigningFile
 * and recurses into JARs via signJarContents. Every signer comes from createSigningContext, which
 * reads its options from media-file properties. The class keeps no mutable static state, but one
 * MachoSigner is shared across all files it signs, so its identifier must be set before each
 * signFile call.
 */
package com.install4j.macbundle;

import com.welneria.internal.io.DigestOutputStream2;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.io.LfPrintWriter;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.b.config.NamedEntry;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.image.ImageStream;
import com.install4j.api.context.DefaultUnattendedProgressInterface;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.FilePermissionsRule;
import com.install4j.build2.KeystoreType;
import com.install4j.build2.LauncherSupport;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.VmOptionsGenerator;
import com.install4j.icns.IcnsFile;
import com.install4j.build.unix.UnixLauncherScriptWriter;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.TimestampClient;
import com.install4j.notarization.CodeResourcesBuilder;
import com.install4j.notarization.MachoSigner;
import com.install4j.notarization.WildcardMatcher;
import com.install4j.signing.codesign.CodeDirectory;
import com.install4j.config.InstallerType;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.jrebundle.RequiredVmIdConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.ArchiveFormat;
import com.install4j.config.platform.archive.ExtractedArchiveEntry;
import com.install4j.config.platform.archive.FileSourceEntry;
import com.install4j.config.platform.archive.TopLevelEntries;
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers only; all settings come from the InstallerBuilder, MediaFileBuilder or
 * BundleContext passed into each call.
 */
public class MacFileUtils {
    /**
     * Used both as the subdirectory of the application's resource directory in getMacosFile and as
     * the subdirectory of the cache directory in getCertsDirectory.
     */
    public static final String MACOS_DIR_NAME = "macos";
    /**
     * With a trailing dash this is the file-name prefix that stripJreBundlePrefix uses to
     * recognise macOS JRE bundles.
     */
    public static final String MACOS_PLATFORM_NAME = "macos";
    public static final String MACOSX_PLATFORM_NAME = "macosx";

    /**
     * Resource under the macos resource directory, added as ".DS_Store" to a DMG only when the
     * project defines no top-level entries.
     */
    private static final String DS_STORE_DEFAULT_RESOURCE = "DS_Store.default";

    private static final String CERTS_DIR_NAME = "certs";
    /**
     * Values returned by getInstallerType; when the "macInstallerType" property is not set,
     * DMG_TYPE is the default.
     */
    public static final String DMG_TYPE = "dmg";
    public static final String TGZ_TYPE = "tgz";
    public static final String ISO_TYPE = "iso";


    /**
     * For GUI launchers, builds an application bundle in the build tree, signs it when a
     * certificate store or entitlements are requested, and returns the bundle builder. For any
     * other mode, writes a Unix shell launcher script at the launcher's path and returns null.
     * namesToAdd receives the vmoptions file name only in the script case and only when a
     * vmoptions file was actually generated. launcherMap is filled only when a custom macOS
     * executable name is used. Any IOException is rethrown as BuildException.
     */
    public static MacBundleBuilder buildMacLauncher(LauncherConfig launcherConfig, BundleContext bundleContext, CertificateStore certificateStore, boolean addentitlements, List<String> namesToAdd, Map<String, String> launcherMap) throws BuildException {
        ExecutableSettings executableSettings = launcherConfig.getSettings().getLauncherSettings();

        InstallerBuilder installerBuilder = bundleContext.getInstallerBuilder();
        MediaFileBuilder mediaBuilder = installerBuilder.getContext();
        AbstractInstallerConfig projectConfig = installerBuilder.getProject();

        try {
            TreeNode2 root = installerBuilder.getRootEntry();

            String targetName = LauncherSupport.buildExecutablePath(launcherConfig, installerBuilder);
            // The vmoptions file sits next to the launcher under the same target path, for example
            // "bin/app" gives "bin/app.vmoptions".
            String vmoFile = targetName + ".vmoptions";

            if (executableSettings.getExecutableMode() == ExecutableMode.GUI) {
                // Stays empty unless the data files config implements RequiredVmIdConfig, in which
                // case its required VM id prefix is passed to the bundle builder.
                String requiredVmId = "";
                if (projectConfig.getDataFilesConfig() instanceof RequiredVmIdConfig) {
                    requiredVmId = ((RequiredVmIdConfig) projectConfig.getDataFilesConfig()).getRequiredVmIdPrefix();
                }

                String appName;
                String execName;
                // With a custom macOS executable name, the bundle takes that name while the inner
                // executable keeps the launcher's regular name; the map records the custom-name
                // path against the regular path.
                if (launcherConfig.isUseCustomMacosExecutableName()) {
                    appName = launcherConfig.getCustomMacosExecutableName(true);
                    execName = launcherConfig.getExecutableName(true, false);
                    launcherMap.put(launcherConfig.buildPath(true, installerBuilder, false, true), launcherConfig.buildPath(true, installerBuilder, false, false));
                } else {
                    appName = executableSettings.getName(true);
                    execName = executableSettings.getName(true, false);
                }

                // The signed flag is true under the same condition that makes signLauncher do
                // anything, so the bundle is laid out for signing exactly when it will be signed.
                MacBundleBuilder macBundleBuilder = createLauncher(appName, execName, launcherConfig, bundleContext, root, false, requiredVmId, BundleTarget.LAUNCHER, certificateStore != null || addentitlements);
                signLauncher(macBundleBuilder, certificateStore, addentitlements);
                // The vmoptions file is adapted only after the bundle has been built, so the
                // adaptation sees the entries the bundle builder added to the root entry.
                new VmOptionsGenerator(installerBuilder).adaptExistingVmOptions(installerBuilder.getRootEntry(), targetName + ".vmoptions", false);
                return macBundleBuilder;
            } else {
                // The script goes into the tree at the target path with the launcher's Unix mode
                // attached as file data, so it keeps its permissions in the archive.
                root.addFileAtPath(targetName, new UnixLauncherScriptWriter(launcherConfig, installerBuilder).createScript(installerBuilder.getMediaFile()), true)
                        .setData(new com.install4j.config.files.FileEntry(mediaBuilder.getProjectConfig(), launcherConfig.getUnixMode()));
                boolean vmOptionsGenerated = new VmOptionsGenerator(installerBuilder).generateVmOptions(installerBuilder.getRootEntry(), launcherConfig, targetName + ".vmoptions", false);
                if (vmOptionsGenerated) {
                    namesToAdd.add(vmoFile);
                }
                // A .command file is written only for console launchers and only when the
                // "macGenerateCommandFiles" property is true (default false).
                if (executableSettings.getExecutableMode() == ExecutableMode.CONSOLE && mediaBuilder.getBooleanProperty("macGenerateCommandFiles", false)) {
                    String commandFileName = targetName + ".command";
                    // The temp file lives in the media file's directory, so it stays next to other
                    // build output until the archive is written.
                    File tmpFile = File.createTempFile("mac", ".command", installerBuilder.getMediaFile());
                    LfPrintWriter pw = new LfPrintWriter(new FileWriter(tmpFile));
                    // The script first changes into its own directory, so the relative "./name"
                    // call on the next line finds the launcher wherever it is started from.
                    pw.println("cd \"`dirname \"$0\"`\"");
                    pw.println("./" + new File(targetName).getName());
                    pw.close();
                    root.addFileAtPath(commandFileName, tmpFile, true).setData(new com.install4j.config.files.FileEntry(mediaBuilder.getProjectConfig(), launcherConfig.getUnixMode()));
                    return null;
                }
            }
            return null;
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Does nothing without a certificate store. Otherwise builds a signer, points it at the
     * launcher's entitlements file when one is configured, and then either writes an AppleDouble
     * side file for fileToSign (when addEntitlements is set) or stores the signature entries as
     * the contents of the given file entry. The store must also be a SignedLauncher, or the cast
     * fails.
     */
    private static void signFile(CertificateStore certificateStore,
                                 boolean addEntitlements,
                                 File fileToSign,
                                 LauncherConfig launcherConfig,
                                 com.install4j.config.files.FileEntry data,
                                 InstallerBuilder installerBuilder) throws CertificateSourceException, IOException {
        if (certificateStore == null) return;

        MachoSigner signer = createSigningContext((SignedLauncher) certificateStore, installerBuilder, false);
        String entitlementsFilePath = launcherConfig.getMacEntitlementsFile(true);
        // A blank or whitespace-only entitlements path counts as none; non-blank paths are
        // resolved relative to the launcher config.
        if (entitlementsFilePath != null && entitlementsFilePath.trim().length() > 0) {
            File entitlementsFile = FileResolver.resolveFile(entitlementsFilePath, launcherConfig);
            signer.setEntitlementsFile(entitlementsFile);
        }
        if (addEntitlements) {
            signer.writeAppleDoubleFile(fileToSign, false);
        } else {
            data.setContents(signer.buildSignatureEntries(fileToSign));
        }
    }

    /**
     * Ad-hoc signing happens when addEntitlements is set but no certificate store is given; the
     * store is then passed on as null and the log line is marked "(adhoc)".
     */
    public static void signLauncher(MacBundleBuilder macBundleBuilder,
                                    CertificateStore certificateStore,
                                    boolean addEntitlements) throws BuildException, IOException {
        if (certificateStore != null || addEntitlements) {
            macBundleBuilder.getBuildContext().getLogger().info("Signing launcher" + (certificateStore == null ? " (adhoc)" : ""));
            macBundleBuilder.packageBundle(certificateStore, createBundleContent(macBundleBuilder));
        }
    }

    /**
     * Creates the bundle builder and builds the bundle under the chosen parent, then copies the
     * launcher's icon files into a ".install4j" folder. In app format, the parent itself holds the
     * bundle and the icons go under the bundle's Resources path. Otherwise the binary location is
     * resolved from the launcher config below parent, and the icons go in parent's own
     * ".install4j" folder.
     */
    public static MacBundleBuilder createLauncher(String appName,
                                                  String execName,
                                                  LauncherConfig launcherConfig,
                                                  BundleContext bundleContext,
                                                  TreeNode2 parent,
                                                  boolean appFormat,
                                                  String requiredVmId, BundleTarget bundleTarget, boolean isSigned) throws IOException, BuildException {
        MacBundleBuilder macBundleBuilder = new MacBundleBuilder(appName, execName, MacBundleBuilder.toLayout(appFormat), requiredVmId, launcherConfig, bundleContext, bundleTarget);

        InstallerBuilder installerBuilder = bundleContext.getInstallerBuilder();
        TreeNode2 launcherBinHolder = parent;
        if (!appFormat) {
            launcherBinHolder = LauncherSupport.resolveEntry(launcherConfig, installerBuilder, parent);
        }

        macBundleBuilder.buildBundle(launcherBinHolder, installerBuilder.getRootEntry(), isSigned);
        TreeNode2 iconFileFolder;
        if (appFormat) {
            iconFileFolder = parent.addDirectory(macBundleBuilder.getResourcesAppPath() + "/.install4j");
        } else {
            iconFileFolder = parent.addDirectory(".install4j");
        }
        LauncherSupport.visitIconFiles(launcherConfig, true, iconFileFolder::addFile);
        return macBundleBuilder;
    }

    /**
     * Chooses the icon for a custom application in this order: an explicit ICNS file, then an ICNS
     * generated from the configured image files, then the default app icon. A custom icon is
     * stored under .install4j/icons/<executable directory>/<normalized executable name>.icns; the
     * default is stored as .install4j/icons/app.icns.
     */
    static void addCustomIcon(ApplicationConfig applicationConfig, TreeNode2 macOsFolder, InstallerBuilder installerBuilder) throws IOException {
        CustomApplication customApplication = (CustomApplication) applicationConfig.getOrInstantiateBean();
        File iconsFile = null;
        if (customApplication.isUseCustomIcon()) {
            // Only a non-blank ICNS path is used; if it is blank, the image list is tried instead.
            if (applicationConfig.getCustomIcnsFile(true).trim().length() > 0) {
                String path = applicationConfig.getCustomIcnsFile(true);
                iconsFile = FileResolver.resolveFile(path, applicationConfig);
            } else {
                List<File> icons = FileListUtils.collectCanonicalFiles(customApplication.getCustomIconImageFiles(), applicationConfig);
                // An empty image list leaves iconsFile null, so the default icon is used even
                // though a custom icon was requested.
                if (!icons.isEmpty()) {
                    iconsFile = File.createTempFile("gen", ".icns", installerBuilder.getMediaFile());
                    addIcnsIcon(iconsFile, icons, installerBuilder);
                }
            }
        }

        TreeNode2 iconFolder = macOsFolder.addDirectory(".install4j/icons");
        if (iconsFile != null) {
            VariableResolver resolver = installerBuilder.getContext().getProjectConfig().getCurrentContext();
            // Variables in the executable name are resolved first, then the name is normalized, so
            // the icon file name matches the name the installer builder uses for that executable.
            String safeName = installerBuilder.normalizeName(resolver.replaceVariables(customApplication.getExecutableName()));
            iconFolder.addDirectory(customApplication.getUsedExecutableDirectory()).addFile(safeName + ".icns", iconsFile);
        } else {
            iconFolder.addFile("app.icns", MacBundleBuilder.getDefaultIconFile());
        }
    }


    /**
     * Returns <cache directory>/macos/certs; the directory is not created here.
     */
    public static File getCertsDirectory() {
        File macosDir = new File(Install4JApplication.getInstance().getCacheDirectory(), MACOS_DIR_NAME);
        return new File(macosDir, CERTS_DIR_NAME);
    }

    /**
     * Collects what the bundle's code resources must cover: the whole Resources directory hashed
     * in both modes, plus Contents/vmoptions.txt hashed in V2 mode only, if that file exists in
     * the tree. Digests come from getDigestAlgorithms with isMachO true, so "macDigestMacho"
     * overrides "macDigest" here.
     */
    static CodeResourcesBuilder createBundleContent(MacBundleBuilder macBundleBuilder) throws IOException {
        CodeResourcesBuilder codeResourcesBuilder = new CodeResourcesBuilder(macBundleBuilder.getContentsDir(), macBundleBuilder.getBuildContext().getMediaFile(), getDigestAlgorithms(macBundleBuilder.getBuildContext(), true));
        codeResourcesBuilder.addDirectory(macBundleBuilder.getResourcesDir(), "Resources", CodeResourcesBuilder.HashMode.BOTH);
        TreeNode2 vmoptionsChild = macBundleBuilder.getContentsDir().getChild("vmoptions.txt");
        if (vmoptionsChild != null) {
            codeResourcesBuilder.addFile(vmoptionsChild.getFile(), "vmoptions.txt", CodeResourcesBuilder.HashMode.V2);
        }
        return codeResourcesBuilder;
    }

    /**
     * Adds each configured top-level entry to the sink in list order. File entries must be regular
     * files; directories and missing paths are only logged as warnings and skipped. Symlinks get
     * mode 511, which is octal 0777. Extracted archives are unpacked and their contents added. The
     * default .DS_Store is added only when the entry list is empty and the format is DMG; a
     * non-empty list whose files were all skipped gets no default.
     */
    static void addTopLevelFiles(TopLevelEntries topLevelEntries, final InstallerBuilder installerBuilder, ArchiveSink sink, ArchiveFormat archiveFormat) throws IOException, InterruptedException {
        final Logger2 applicationLogger = installerBuilder.getLogger();
        for (NamedEntry entry : topLevelEntries.getEntries()) {
            if (entry instanceof com.install4j.config.platform.archive.FileEntry) {
                com.install4j.config.platform.archive.FileEntry fileEntry = (com.install4j.config.platform.archive.FileEntry) entry;
                File file = getTopLevelFile(fileEntry);

                if (file.isFile()) {
                    // The entry's effective mode is stored as an octal string, so "755" is parsed
                    // to permission bits rather than read as decimal.
                    sink.addEntry(new FileEntry(fileEntry.getName(true), FilePermissionsRule.parseOctalMode(fileEntry.getEffectiveMode()), file));
                } else if (file.isDirectory()) {
                    applicationLogger.warning("Top level file " + file + " is a directory.", "macosTopLevelFileIsDirectory");
                } else {
                    applicationLogger.warning("Top level file " + file + " does not exist.", "macosMissingTopLevelFile");
                }
            } else if (entry instanceof com.install4j.config.platform.archive.SymlinkEntry) {
                sink.addEntry(new SymlinkEntry(entry.getName(true), 511, ((com.install4j.config.platform.archive.SymlinkEntry) entry).getTarget(true)));
            } else if (entry instanceof ExtractedArchiveEntry) {
                addTopLevelArchive((ExtractedArchiveEntry) entry, installerBuilder, sink);
            }
        }
        if (topLevelEntries.getEntries().isEmpty() && archiveFormat == ArchiveFormat.DMG) {
            applicationLogger.verbose("Adding default .DS_Store");
            sink.addEntry(new FileEntry(".DS_Store", FilePermissionsRule.FILE_PERMISSIONS, MacFileUtils.getMacosFile(DS_STORE_DEFAULT_RESOURCE)));
        }
    }

    /**
     * Extracts a tar archive into a fresh temporary directory under the media file directory, then
     * adds its files and symlinks to the sink as top-level entries. A missing archive only logs a
     * warning.
     */
    private static void addTopLevelArchive(final ExtractedArchiveEntry extractedArchiveEntry, final InstallerBuilder installerBuilder, final ArchiveSink sink) throws IOException, InterruptedException {
        final Logger2 applicationLogger = installerBuilder.getLogger();
        final File archive = getTopLevelFile(extractedArchiveEntry);
        if (archive.exists()) {
            applicationLogger.info("Extracting archive " + Markup.escape(archive.getPath()) + " with DMG top-level files");
            // createTempFile only reserves a unique name; the file is deleted and a directory is
            // created with the same name.
            File destinationDir = File.createTempFile("extractedArchive", "", installerBuilder.getMediaFile());
            destinationDir.delete();
            destinationDir.mkdir();
            final List<ArchiveEntry2> extractedEntries = new ArrayList<>();
            // This callback records each extracted entry and returns its name as the extraction
            // target; returning null skips the entry. Entries are added to the sink only after
            // extraction finishes, so every FileEntry points at a file that already exists under
            // destinationDir.
            ExtractTarFileAction.extractTarFile(archive, destinationDir, new DefaultUnattendedProgressInterface(), false, false, tarEntry -> {
                String entryName = tarEntry.getName();
                // skip AppleDouble resource fork files
                if (entryName.contains("/._")) {
                    return null;
                }
                if (tarEntry.isSymbolicLink()) {
                    // Symlinks keep their tar mode and link target and are added as links, not as
                    // the files they point to.
                    extractedEntries.add(new SymlinkEntry(entryName, tarEntry.getMode(), tarEntry.getLinkName()));
                } else {
                    extractedEntries.add(new FileEntry(entryName, tarEntry.getMode(), new File(destinationDir, entryName)));
                }
                return entryName;
            }, (name, file) -> {
            });
            for (ArchiveEntry2 entry : extractedEntries) {
                applicationLogger.verbose("Adding top-level file " + Markup.escape(entry.getPath()));
                sink.addEntry(entry);
            }
        } else {
            applicationLogger.warning("Top level archive " + archive + " does not exist.", "macosMissingTopLevelArchive");
        }
    }

    /**
     * Paths are resolved relative to the entry that configures them, as with other file references
     * in the project.
     */
    @NotNull
    private static File getTopLevelFile(FileSourceEntry fileEntry) {
        return FileResolver.resolveFile(fileEntry.getPath(true), fileEntry);
    }

    /**
     * Parses the volume id as an unsigned hexadecimal 64-bit number, so "ffffffffffffffff" gives
     * -1L with all bits set. Input that cannot be parsed logs a warning and falls back to a random
     * id, so two builds then get different ids.
     */
    static long parseVolumeId(String volumeIdString, Logger2 logger) {
        long volumeId;
        try {
            volumeId = UnsignedLongs.parseUnsignedLong(volumeIdString, 16);
        } catch (NumberFormatException e) {
            logger.warning("Volume id " + volumeIdString + " cannot be parsed.", "volumeIdNotParsable");
            volumeId = new Random().nextLong();
        }
        return volumeId;
    }

    /**
     * Returns null when there is no certificate store. Otherwise returns an ImageStream that
     * digests every byte written through wrapOutput and signs that digest when readBlock is
     * called. wrapOutput must be called first, because it creates the MessageDigest that readBlock
     * uses. The signer's identifier is the archive name.
     */
    public static ImageStream createDmgSigner(CertificateStore certificateStore,
                                              String archiveName,
                                              final InstallerBuilder installerBuilder) throws BuildException {
        if (certificateStore == null) return null;

        try {
            final MachoSigner signer = createSigningContext((SignedLauncher) certificateStore, installerBuilder, false);
            signer.setIdentifier(archiveName);

            return new ImageStream() {
                private MessageDigest messageDigest = null;

                @Override
                public byte[] readBlock(final long blockPosition) throws IOException {
                    try {
                        installerBuilder.getLogger().info("Signing DMG");

                        // digest() finishes and resets the running hash, so the signature covers
                        // exactly the bytes written before this call, and blockPosition is where
                        // the signature is placed in the image.
                        return signer.buildSignatureWithOffset(blockPosition, messageDigest.digest());
                    } catch (CertificateSourceException e1) {
                        throw new IOException(e1);
                    }
                }

                @Override
                public OutputStream wrapOutput(OutputStream outputStream) throws IOException {
                    try {
                        // The hash algorithm is the signer's primary digest type, so the digest
                        // passed to buildSignatureWithOffset matches what the signer expects.
                        messageDigest = MessageDigest.getInstance(signer.getPrimaryDigestType().getJcaName());
                    } catch (NoSuchAlgorithmException e) {
                        throw new IOException(e);
                    }
                    return new DigestOutputStream2(outputStream, messageDigest);
                }
            };
        } catch (CertificateSourceException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Builds a MachoSigner whose options all come from media-file properties: "macSignatureDigest"
     * (default SHA-2) sets the primary digest, "macTeamId" the team id, and
     * "macEnhancedRequirements", "macForceAgileHashes" and "macSignEmbeddedInfoPlist" default to
     * false. "macEntitlementsForLibraries" defaults to the signer's own setting. isJar is passed
     * to getDigestAlgorithms as its Mach-O flag.
     */
    public static MachoSigner createSigningContext(@Nullable SignedLauncher certificateStore, final InstallerBuilder installerBuilder, boolean isJar) throws CertificateSourceException {
        MediaFileBuilder mediaBuilder = installerBuilder.getContext();
        DigestAlgorithm digestType = DigestAlgorithm.fromName(mediaBuilder.getStringProperty("macSignatureDigest", DigestAlgorithm.SHA2.getDisplayName()));
        String teamId = mediaBuilder.getStringProperty("macTeamId", null);
        MachoSigner signer = new MachoSigner(certificateStore, getDigestAlgorithms(installerBuilder, isJar), digestType, createTimestampConfig(mediaBuilder), isNotarizationEnabled(mediaBuilder), teamId, installerBuilder.getLogger(), mediaBuilder::getBooleanProperty);
        signer.setIncludeIdentifier(mediaBuilder.getBooleanProperty("macEnhancedRequirements", false));
        signer.setMultiDigestRequired(mediaBuilder.getBooleanProperty("macForceAgileHashes", false));
        signer.setSignAllFiles(mediaBuilder.getBooleanProperty("macEntitlementsForLibraries", signer.getSignAllFiles()));
        signer.setIncludeInfoPlist(mediaBuilder.getBooleanProperty("macSignEmbeddedInfoPlist", false));
        // If "macCodeDirectoryVersion" is unset, null is passed to fromLabel, so the
        // code-directory version then depends on how fromLabel handles null.
        signer.setHashAlgorithm(CodeDirectory.CodeDirectoryVersion.fromLabel(mediaBuilder.getStringProperty("macCodeDirectoryVersion", null)));
        return signer;
    }

    /**
     * Notarization preparation is on unless the "prepareNotarization" property is set to false;
     * createFileSigner signs nothing while it is off.
     */
    public static boolean isNotarizationEnabled(MediaFileBuilder mediaBuilder) {
        return mediaBuilder.getBooleanProperty("prepareNotarization", true);
    }

    /**
     * Signing for macOS is configured when the project names a certificate file for it.
     */
    static boolean isSigningConfigured(MediaFileBuilder mediaBuilder) {
        return !mediaBuilder.getProjectConfig().getApplicationsSection().getCodeSigning().getMacPkcs12File(true).trim().isEmpty();
    }

    /**
     * Ad-hoc signing defaults to on and is turned off only by setting "macSignAdhoc" to false.
     */
    static boolean isAdhocSigningEnabled(MediaFileBuilder mediaBuilder) {
        return mediaBuilder.getBooleanProperty("macSignAdhoc", true);
    }

    /**
     * With "macTimestamp" on (the default), the client uses the URL in "macTimestampUrl" or a
     * built-in default, with a request limit of 1 inside the IDE and 3 otherwise. With it off, the
     * client is created with a null URL.
     */
    private static TimestampClient createTimestampConfig(MediaFileBuilder mediaBuilder) {
        if (mediaBuilder.getBooleanProperty("macTimestamp", true)) {
            int requestLimit = Install4JApplication.getInstance().isIde() ? 1 : 3;
            String url = mediaBuilder.getStringProperty("macTimestampUrl", "http://timestamp.apple.com/ts01");
            return new TimestampClient(url, mediaBuilder, requestLimit);
        }
        return new TimestampClient(null, 1, 3);
    }

    /**
     * "macDigest" (default SHA-2) names the digest list; for Mach-O signing, "macDigestMacho"
     * overrides it and falls back to the "macDigest" value when unset. DigestAlgorithm.parseList
     * turns the text into the list.
     */
    public static List<DigestAlgorithm> getDigestAlgorithms(InstallerBuilder installerBuilder, boolean isMachO) {
        String digestDef = installerBuilder.getContext().getStringProperty("macDigest", DigestAlgorithm.SHA2.getDisplayName());
        if (isMachO) {
            digestDef = installerBuilder.getContext().getStringProperty("macDigestMacho", digestDef);
        }
        return DigestAlgorithm.parseList(digestDef);
    }

    /**
     * Resolves relativePath below <resource dir>/macos; whether the file exists is not checked.
     */
    public static File getMacosFile(String relativePath) {
        return new File(Install4JApplication.getInstance().getResourceDir(), MACOS_DIR_NAME + "/" + relativePath);
    }

    public static File getInstall4jFile() {
        return getMacosFile("install4j");
    }

    /**
     * Collects the library files for indices 0 and 1 of Common.getMacLibraryFilename, in that
     * order.
     */
    public static List<File> getMacLibraryFiles() {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            list.add(MacFileUtils.getMacosFile(Common.getMacLibraryFilename(i)));
        }
        return list;
    }

    /**
     * Returns defaultNameMapper unchanged for files whose name does not start with "macos-". For
     * those that do, the whole tar.gz is scanned for "Contents/Home/bin/java". If it is found, the
     * prefix "Contents/Home/" is stripped from entry names; if not, "Contents/Home/jre/" is
     * stripped. The returned mapper applies the default mapper first, then strips the prefix, so
     * "Contents/Home/bin/java" becomes "bin/java". Entries outside the prefix, and the prefix
     * directory itself, map to null. A read failure becomes a BuildException.
     */
    public static TarExtractor.NameMapper stripJreBundlePrefix(final TarExtractor.NameMapper defaultNameMapper, VersionedFile vf) throws BuildException {
        String prefix;
        final String vfName = vf.getName();
        if (vfName.startsWith(MACOS_PLATFORM_NAME + "-")) {
            // bundles without Contents/Home/bin/java keep the runtime in a nested jre directory
            boolean hasCustomBundle = true;
            try {
                final FileInputStream in = new FileInputStream(vf.getFile());
                try {
                    BufferedInputStream buf = new BufferedInputStream(in);
                    GZIPInputStream gzipInputStream = new GZIPInputStream(buf);
                    try {
                        final TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(gzipInputStream);
                        try {
                            ArchiveEntry ae = tarArchiveInputStream.getNextTarEntry();
                            // The scan stops at the first match, so a bundle with the launcher
                            // binary near the start of the tar is read only that far.
                            while (ae != null) {
                                if (ae.getName().equals("Contents/Home/bin/java")) {
                                    hasCustomBundle = false;
                                    break;
                                }
                                ae = tarArchiveInputStream.getNextTarEntry();
                            }
                        } finally {
                            tarArchiveInputStream.close();
                        }
                    } finally {
                        gzipInputStream.close();
                    }
                } finally {
                    in.close();
                }
                prefix = hasCustomBundle ? "Contents/Home/jre/" : "Contents/Home/";
            } catch (IOException e) {
                throw new BuildException("macOS JRE bundle could not be read: " + e, e);
            }
        } else {
            return defaultNameMapper;
        }
        final String finalPrefix = prefix;
        final int prefixLength = finalPrefix.length();

        return entry -> {
            String result = defaultNameMapper.check(entry);
            // The length check drops the entry equal to the prefix, which would otherwise map to
            // an empty name.
            if (result != null && result.length() > prefixLength && result.startsWith(finalPrefix)) {
                return result.substring(prefixLength);
            } else {
                return null;
            }
        };
    }

    /**
     * Accepts a file if its name looks like a native library or if any execute bit is set.
     * "libx.dylib.1" matches through ".dylib."; mode 0644 masked with 0111 gives 0 and is
     * rejected, while 0755 gives 0111 and is accepted.
     */
    static Predicate<FileEntry> isBinaryFile() {
        return new Predicate<FileEntry>() {
            public boolean test(FileEntry fileEntry) {
                String needle = fileEntry.getPath();
                // native library names or any executable permission bit
                return needle.endsWith(".dylib")
                        || needle.contains(".dylib.")
                        || needle.endsWith(".jnilib")
                        || needle.endsWith(".so")
                        || (fileEntry.getMode() & 0111) != 0;
            }
        };
    }

    /**
     * Like signingFilter, but first rejects any entry whose file's canonical (or absolute) path is
     * in filesToExclude, and matches base names against the project's additional-binaries patterns
     * instead of the searched-JARs patterns.
     */
    static Predicate<FileEntry> notExcludedSigningFilter(final MediaFileBuilder mediaBuilder, final @Nullable String contentPrefix, Set<File> filesToExclude) {
        final List<String> includeSigningPatterns = mediaBuilder.getProjectConfig().getApplicationsSection().getCodeSigning().getAdditionalBinaries();
        return new Predicate<FileEntry>() {
            public boolean test(FileEntry fileListEntry) {
                return !filesToExclude.contains(FileUtils.canonicalOrAbsolute(fileListEntry.getFile()))
                       && matchesSigningFilter(mediaBuilder, contentPrefix, includeSigningPatterns, fileListEntry);
            }
        };
    }

    /**
     * Accepts entries whose base name matches one of the project's searched-JAR patterns and that
     * do not lie in an excluded directory below contentPrefix.
     */
    static Predicate<FileEntry> signingFilter(MediaFileBuilder mediaBuilder, @Nullable final String contentPrefix) {
        final List<String> signingPatterns = mediaBuilder.getProjectConfig().getApplicationsSection().getCodeSigning().getSearchedJars();
        return new Predicate<FileEntry>() {
            public boolean test(FileEntry fileListEntry) {
                return matchesSigningFilter(mediaBuilder, contentPrefix, signingPatterns, fileListEntry);
            }
        };
    }

    private static boolean matchesSigningFilter(MediaFileBuilder mediaBuilder, @Nullable String contentPrefix, List<String> signingPatterns, FileEntry fileListEntry) {
        return !matchesExternalPath(mediaBuilder, contentPrefix, fileListEntry)
               && matchesAnyPattern(signingPatterns, fileListEntry);
    }

    /**
     * Decides whether an entry lies in one of the project's excluded directories, measured from
     * contentPrefix. It always returns false when contentPrefix is null or no excluded directories
     * are configured, and also for entries outside the prefix. A non-empty prefix gets a trailing
     * slash, so "Contents" and "Contents/" behave the same. Patterns have backslashes turned into
     * slashes and are compared as plain string prefixes, so a pattern "lib" also matches
     * "library/x".
     */
    private static boolean matchesExternalPath(MediaFileBuilder mediaBuilder, @Nullable String contentPrefix, FileEntry fileListEntry) {
        List<String> externalPaths = mediaBuilder.getProjectConfig().getApplicationsSection().getCodeSigning().getExcludedDirs();
        if (contentPrefix != null && !externalPaths.isEmpty()) {
            if (!contentPrefix.equals("") && !contentPrefix.endsWith("/")) {
                contentPrefix += "/";
            }
            String path = fileListEntry.getPath();
            if (!path.startsWith(contentPrefix)) {
                return false;
            }

            // Entries under a ".i4j_external_…" or ".i4j_fileset_…" holder directory lose that
            // first path segment. With an empty prefix, ".i4j_external_3/lib/native/a.dylib" is
            // compared as "lib/native/a.dylib".
            if (path.startsWith(".i4j_external_") || path.startsWith(".i4j_fileset_")) {
                int slashIndex = path.indexOf('/');
                if (slashIndex > -1) {
                    path = path.substring(slashIndex + 1);
                }
            }

            String externalPath = path.substring(contentPrefix.length());
            for (String pattern : externalPaths) {
                if (externalPath.startsWith(pattern.replace('\\', '/'))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the entry's base name is matched, so a pattern cannot select by directory; the first
     * matching pattern ends the loop.
     */
    private static boolean matchesAnyPattern(List<String> patterns, FileEntry fileListEntry) {
        String shortName = fileListEntry.getBaseName();
        for (String pattern : patterns) {
            if (WildcardMatcher.matches(pattern, shortName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null unless notarization preparation is on and a macOS certificate store is
     * available. Otherwise returns a processor for archive entries that handles regular files
     * only. Entries that are class files or fail signingFilter, and that pass binaryFilter, are
     * checked for JAR content and have their embedded binaries signed. All other entries are
     * signed directly if they are Mach-O files. Files outside the media directory are copied
     * first, so only build-local copies are changed.
     */
    @Nullable
    static ArchiveBuilder.EntryProcessor createFileSigner(final InstallerBuilder installerBuilder, final Predicate<FileEntry> binaryFilter, final Predicate<FileEntry> signingFilter) throws BuildException {
        ArchiveBuilder.EntryProcessor signer = null;
        final MediaFileBuilder mediaBuilder = installerBuilder.getContext();
        if (isNotarizationEnabled(mediaBuilder)) {
            final Logger2 logger = installerBuilder.getLogger();
            CertificateStore certificateStore = mediaBuilder.getCodeSigner(KeystoreType.MACOS, logger);
            if (certificateStore != null) {
                try {
                    final MachoSigner machoSigner = createSigningContext((SignedLauncher) certificateStore, installerBuilder, true);
                    signer = (entry, key) -> {
                        String path = entry.getPath();
                        try {
                            if (entry.getFile().isFile()) {
                                // When both conditions are false, control moves to the Mach-O
                                // branch; a class file or an entry rejected by signingFilter never
                                // reaches it.
                                if (path.endsWith(".class") || !signingFilter.test(entry)) {
                                    if (binaryFilter.test(entry)) {
                                        FileEntry jarEntry = entry;
                                        File fileToSign = null;
                                        // With a key in the builder's file map, the mapped file
                                        // stands in for the entry's file, and after signing the
                                        // JAR is repacked from it.
                                        if (key != null) {
                                            if (installerBuilder.getFileMap() != null) {
                                                fileToSign = installerBuilder.getFileMap().get(key);
                                                if (fileToSign != null) {
                                                    jarEntry = new FileEntry(entry.getPath(), entry.getMode(), fileToSign);
                                                }
                                            }
                                        }
                                        if (isJarFile(jarEntry.getFile().toPath())) {
                                            File jarFileToSign = prepareSigningFile(installerBuilder, jarEntry);
                                            logger.info("Searching " + path + " for binaries");
                                            // The predicates are passed as signingFilter then
                                            // binaryFilter, so inside the JAR signingFilter gates
                                            // Mach-O signing and binaryFilter gates recursion into
                                            // nested JARs.
                                            boolean signedJar = signJarContents(jarFileToSign, installerBuilder, signingFilter, binaryFilter, machoSigner);
                                            if (signedJar) {
                                                if (fileToSign != null) {
                                                    // Repacking happens only when a mapped file exists
                                                    // and something was signed; if packToTempFile
                                                    // returns null, the signed JAR itself becomes the
                                                    // entry's file.
                                                    File jarToUse = mediaBuilder.getCompressionScheduler().packToTempFile(jarEntry.getFile(), fileToSign, installerBuilder.getMediaFile(), logger);
                                                    if (jarToUse != null) {
                                                        entry.setFile(jarToUse);
                                                    } else {
                                                        entry.setFile(jarEntry.getFile());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (FatMachoFile.isAnyMacho(entry.getFile().toPath())) {
                                    File fileToSign = prepareSigningFile(installerBuilder, entry);
                                    logger.info("Signing " + path);
                                    // The shared signer takes its identifier from the entry's base
                                    // name, so this call must come right before signFile for each
                                    // file.
                                    machoSigner.setIdentifierFromFileName(entry.getBaseName());
                                    machoSigner.signFile(fileToSign);
                                }
                            }
                        } catch (IOException | RuntimeException e) {
                            logger.info(Markup.error("Error signing " + path));
                            throw e;
                        } catch (CertificateSourceException | BuildException e) {
                            logger.info(Markup.error("Error signing " + path));
                            throw new RuntimeException(e);
                        }
                    };

                } catch (CertificateSourceException e) {
                    throw new BuildException(e);
                }
            }
        }
        return signer;
    }

    /**
     * Opens the JAR as a zip file system, so writes through its paths change the archive when the
     * file system is closed at the end of the try block. Every regular file is tested: Mach-O
     * files that pass the first predicate are copied out, signed and copied back, while nested
     * JARs that pass the second predicate are copied out, processed recursively and written back
     * only if something inside was signed. Returns whether any file was signed at any depth.
     */
    private static boolean signJarContents(File fileToSignSource, InstallerBuilder installerBuilder, Predicate<FileEntry> binaryExtensionFilter, Predicate<FileEntry> includeSigningFilter, MachoSigner machoSigner) throws IOException, CertificateSourceException {
        Logger2 applicationLogger = installerBuilder.getLogger();
        boolean anyFileSigned = false;
        try (FileSystem zipfs = FileSystems.newFileSystem(URI.create("jar:" + fileToSignSource.toURI()), Collections.<String, String>emptyMap())) {
            for (Path rootPath : zipfs.getRootDirectories()) {
                // The walk is collected into a list before any file is replaced, so writes back
                // into the zip file system do not run during the walk.
                for (Path fileToSign : Files.walk(rootPath)
                        .filter(path -> !path.endsWith(".class") && Files.isRegularFile(path))
                        .collect(Collectors.toList())) {
                    // The entry takes the inner file's name but the outer JAR as its file, so the
                    // predicates judge by name only.
                    FileEntry fileListEntry = new FileEntry(fileToSign.getFileName().toString(), fileToSignSource);
                    if (binaryExtensionFilter.test(fileListEntry) && FatMachoFile.isAnyMacho(fileToSign)) {
                        File tempCopy = File.createTempFile("sign", ".bin", installerBuilder.getMediaFile());
                        Files.copy(fileToSign, tempCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        applicationLogger.info("Signing " + fileToSign);
                        machoSigner.setIdentifierFromFileName(fileToSign.getFileName().toString());
                        machoSigner.signFile(tempCopy);
                        Files.copy(tempCopy.toPath(), fileToSign, StandardCopyOption.REPLACE_EXISTING);
                        tempCopy.delete();
                        anyFileSigned = true;
                    } else if (includeSigningFilter.test(fileListEntry) && isJarFile(fileToSign)) {
                        File tempCopy = File.createTempFile("sign", ".jar", installerBuilder.getMediaFile());
                        Files.copy(fileToSign, tempCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        boolean fileSigned = signJarContents(tempCopy, installerBuilder, binaryExtensionFilter, includeSigningFilter, machoSigner);
                        if (fileSigned) {
                            Files.copy(tempCopy.toPath(), fileToSign, StandardCopyOption.REPLACE_EXISTING);
                            anyFileSigned = true;
                        }
                        tempCopy.delete();
                    }
                }
            }
        }
        return anyFileSigned;
    }

    private static boolean isJarFile(Path path) throws IOException {
        // Shorter files cannot hold the two-byte signature and are rejected without being opened.
        if (Files.size(path) < 2) return false;
        try (DataInputStream dataInputStream = new DataInputStream(Files.newInputStream(path, StandardOpenOption.READ))) {
            // zip files start with "PK"
            return dataInputStream.readShort() == 0x504b;
        }
    }

    /**
     * Makes sure the file to be signed lies inside the media file directory. If it does not, it is
     * copied to a temp file there and the entry is redirected to the copy, so signing never
     * changes source files. The check compares canonical path strings by prefix.
     */
    @NotNull
    private static File prepareSigningFile(InstallerBuilder installerBuilder, FileEntry entry) throws IOException {
        File archiveFile = entry.getFile();
        File mediaFile = installerBuilder.getMediaFile();
        if (!archiveFile.getCanonicalPath().startsWith(mediaFile.getCanonicalPath())) {
            File tempFile = File.createTempFile("sign", ".bin", mediaFile);
            FileUtils.copyFile(archiveFile, tempFile);
            archiveFile = tempFile;
            entry.setFile(tempFile);
        }
        return archiveFile;
    }

    public static String getInstallerType(MediaFileBuilder mediaBuilder) {
        return mediaBuilder.getStringProperty("macInstallerType", DMG_TYPE);
    }

    /**
     * The "macArch" property, read through Architecture.fromArchName, overrides the project
     * architecture when set.
     */
    @NotNull
    public static Architecture getTargetArch(BundleContext bundleContext) {
        Architecture appArch = bundleContext.getProjectConfig().getArchitecture();
        return bundleContext.getInstallerContext().getEnumProperty("macArch", appArch, Architecture::fromArchName);
    }

    /**
     * Warns only for add-on installers; for other installer types nothing happens.
     */
    public static void warnAddOnInstaller(InstallerBuilder installerBuilder) {
        if (installerBuilder.getContext().getProjectConfig().getStylesSection().getInstallerType() == InstallerType.ADD_ON) {
            installerBuilder.getLogger().warning("macOS single bundle media files cannot be used for add-on installers.\nPlease use a macOS folder installer for creating add-on installers for both single bundle and folder targets.", "macosSingleBundleNoAddOnInstaller");
        }
    }

    /**
     * Writes the ICNS file from the images, then reads it back to find the largest icon; below 128
     * pixels, for example a largest image of 64, a warning asks for a 128x128 image. The file is
     * written either way.
     */
    public static void addIcnsIcon(File fileToWriteTo, List<File> icnsImagesFiles, InstallerBuilder builder) throws IOException {
        IcnsFile.writeIcns(fileToWriteTo, icnsImagesFiles);
        int maxImageSize = IcnsFile.readMaxIconSize(fileToWriteTo);
        if (maxImageSize < 128) {
            builder.getLogger().warning("The biggest icon for installer is " + maxImageSize + " pixels high under macOS.\nPlease add at least a 128x128 format in the icon configuration.", "macosAddLargerIcon");
        }
    }

    /**
     * Always warns; callers decide when an empty icon list applies.
     */
    public static void warnNoIconImages(InstallerBuilder builder) {
        builder.getLogger().warning("Icon images list is empty for installer. Using standard icon.\nPlease add at least one icons image or use an ICNS file.", "macosNoIconImages");
    }

    /**
     * The Apple partition map is on by default and off only when "applePartitionMap" is set to
     * false.
     */
    public static boolean isApplePartitionMapEnabled(MediaFileBuilder mediaBuilder) {
        return mediaBuilder.getBooleanProperty("applePartitionMap", true);
    }
}
