/*
 * Signs a macOS bundle while it is streamed into an archive, and builds a CodeResources seal
 * alongside it. createSigningProcessor must run first: it creates signatureRecorder and the nested
 * FrameworkSigner, and when the recorder is null every other step takes its unsigned path. While a
 * JRE tar is extracted, the listener from createEntryVisitor reads Info.plist, copies libjli and
 * records symlinks, and createEntryFilter keeps the original libjli and CodeResources files out.
 * writeVersionFile can add one more hashed file. signBundle then signs the JavaNativeFoundation
 * framework, writes the seal and signs the libjli copy.
 */
package com.install4j.macbundle;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.welneria.internal.io.FileUtils;
import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.FilePermissionsRule;
import com.install4j.build2.KeystoreType;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.SignedLauncher;
import com.install4j.notarization.CodeResourcesBuilder;
import com.install4j.notarization.MachoSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MacBundleSigner {
    private static final String VERSION_FILE_NAME = "install4j_jre_version";

    /**
     * Supplies the output directory, the logger, the digest settings and the macOS code signer.
     */
    private final InstallerBuilder context;
    /**
     * Holds, for example, "MyApp.app/Contents/" when installPrefix is "MyApp.app/". relativePath
     * cuts entry paths at this point.
     */
    private final String contentsPrefix;
    /**
     * Stays null when no file signer exists. Each later step checks this field to decide whether
     * to seal at all.
     */
    private CodeResourcesBuilder signatureRecorder;
    private FrameworkSigner frameworkSigner;
    /**
     * These four fields are volatile so that values written by the extract callbacks are visible
     * to later readers on other threads.
     */
    private volatile File signedLibjli;
    /**
     * Despite its name, handleEntry stores the extracted Info.plist here, and signBundle passes it
     * as the infoPlist argument.
     */
    private volatile File libjliFile;
    private volatile String jreVersion;
    /**
     * Used as the libjli signing identifier unless Info.plist supplies a string
     * CFBundleIdentifier.
     */
    private volatile String bundleId = "net.java.openjdk";

    public MacBundleSigner(InstallerBuilder context, String installPrefix) {
        this.context = context;
        contentsPrefix = installPrefix + "Contents/";
    }

    public ArchiveBuilder.EntryProcessor createSigningProcessor() throws BuildException, IOException {
        // The "info -> false" predicate and the binary-file check decide which entries the signer
        // touches. A null result means macOS signing is unavailable.
        ArchiveBuilder.EntryProcessor fileSigner = MacFileUtils.createFileSigner(context, info -> false, MacFileUtils.isBinaryFile());
        if (fileSigner != null) {
            signatureRecorder = createSignatureRecorder();
            frameworkSigner = new FrameworkSigner();
            // The wrapper signs the file first and only then hashes it, so the recorded hash
            // matches the signed bytes.
            return (info, out) -> {
                fileSigner.process(info, out);
                if (info.getFile().isFile()) {
                    String path = relativePath(info);

                    // Info.plist is left out because it is bound to the signature through
                    // setInfoPlistFile. Files that the framework signer claims are sealed by it,
                    // not here.
                    if (!path.equals("Info.plist") &&
                            !frameworkSigner.acceptFile(path, info.getFile())) {
                        // For example "MyApp.app/Contents/Resources/icon.icns" becomes
                        // "Resources/icon.icns" and gets both hash kinds, while "MacOS/app" gets
                        // only V2.
                        signatureRecorder.addFile(info.getFile(), path,
                                path.startsWith("Resources") ? CodeResourcesBuilder.HashMode.BOTH : CodeResourcesBuilder.HashMode.V2);
                    }
                }
            };
        } else {
            // When null is returned, signatureRecorder stays null and the bundle is built
            // unsigned.
            return null;
        }
    }

    /**
     * Strips everything up to and including contentsPrefix, giving a path relative to Contents/.
     */
    @NotNull
    private String relativePath(FileEntry entry) {
        return entry.getPath().substring(entry.getPath().indexOf(contentsPrefix) + contentsPrefix.length());
    }

    /**
     * Each call makes a new builder with the same output directory and digests. The outer seal and
     * the framework seal therefore stay separate.
     */
    @NotNull
    private CodeResourcesBuilder createSignatureRecorder() throws IOException {
        return new CodeResourcesBuilder(getOutputDir(), MacFileUtils.getDigestAlgorithms(context, true));
    }

    public TarExtractor.ExtractListener createEntryVisitor() {
        return new TarExtractor.ExtractListener() {
            @Override
            public boolean isTracked(String path) {
                // Info.plist is tracked even without signing, so that bundleId and jreVersion are
                // still read for writeVersionFile.
                return signatureRecorder != null || isInfoPlist(path);
            }

            private boolean isInfoPlist(String path) {
                return path.equals("Contents/Info.plist");
            }

            private boolean isLibjli(String path) {
                return path.contains("libjli.dylib") || path.contains("libjli.so") || path.contains("libjli.jnilib");
            }

            @Override
            public void handleEntry(String path, File dst, String symlinkTo) throws IOException {
                if (isInfoPlist(path)) {
                    // The Info.plist file is kept so it can later be bound to the libjli
                    // signature.
                    libjliFile = dst;
                    readInfoPlist(Files.readAllBytes(dst.toPath()));
                } else if (signatureRecorder != null) {
                    // Only a real libjli file, not a symlink, is copied to signed_libjli.dylib.
                    // The copy is signed later, and createEntryFilter drops the original.
                    if (isLibjli(path) && symlinkTo == null && dst != null && dst.isFile()) {
                        signedLibjli = new File(getOutputDir(), "signed_libjli.dylib");
                        FileUtils.copyFile(dst, signedLibjli);
                    } else if (signatureRecorder != null && symlinkTo != null) {
                        // Normalizes to a Contents-relative key, e.g. "./Contents/MacOS/java"
                        // becomes "MacOS/java".
                        if (path.startsWith("./")) {
                            path = path.substring(2);
                        }
                        if (path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        if (path.startsWith("Contents/")) {
                            path = path.substring("Contents/".length());
                        }
                        // Symlinks under MacOS/libjli and inside the JavaNativeFoundation
                        // framework are not recorded in the outer seal.
                        if (!path.startsWith("MacOS/libjli") && !path.startsWith("Frameworks/JavaNativeFoundation.framework/")) {
                            signatureRecorder.putSymlink(path, symlinkTo);
                        }
                    }
                }
            }

            // Failures here are only logged, so a malformed plist leaves bundleId at its default
            // and jreVersion null.
            public void readInfoPlist(byte[] bytes) {
                try {
                    NSDictionary dict = (NSDictionary) PropertyListParser.parse(bytes);
                    NSObject bundleIdObject = dict.get("CFBundleIdentifier");
                    if (bundleIdObject instanceof NSString) {
                        bundleId = bundleIdObject.toString();
                    }
                    NSObject javaVM = dict.get("JavaVM");
                    if (javaVM instanceof NSDictionary) {
                        NSObject jvmVersion = ((NSDictionary) javaVM).get("JVMVersion");
                        if (jvmVersion instanceof NSString) {
                            jreVersion = jvmVersion.toString();
                        } else {
                            context.getLogger().info("error reading Info.plist: did not find JVMVersion");
                        }
                    } else {
                        getLogger().info("error reading Info.plist: did not find JavaVM");
                    }
                } catch (Exception e) {
                    context.getLogger().info("error reading Info.plist: " + e);
                }
            }
        };
    }

    /**
     * When signing is on, the original libjli and any CodeResources get null because they are
     * regenerated. AppleDouble "._" entries get null always. Every other name goes to the
     * delegate.
     */
    public TarExtractor.NameMapper createEntryFilter(TarExtractor.NameMapper delegate) {
        return fileName -> {
            if (signatureRecorder != null && (fileName.equals("Contents/MacOS/libjli.dylib")
                    || fileName.endsWith("CodeResources"))) {
                return null;
            } else if (fileName.contains("/._") || fileName.startsWith("._")) {
                return null;
            } else {
                return delegate.check(fileName);
            }
        };
    }


    public void signBundle(ArchiveBuilder af, String installPrefix) throws IOException, BuildException, InterruptedException {
        // Without a recorder, or without a MACOS signer, the archive is left unsigned.
        if (signatureRecorder != null) {
            CertificateStore signer = context.getContext().getCodeSigner(KeystoreType.MACOS, context.getLogger());

            if (signer != null) {
                try {
                    // The processor is cleared so that the signed files and seals added below are
                    // not signed or hashed again, and it is restored in finally even if signing
                    // fails.
                    ArchiveBuilder.EntryProcessor oldProcessor = af.getProcessor();
                    af.setProcessor(null);
                    try {
                        String contentsPrefix = installPrefix + "Contents/";
                        // The framework goes first because its result is added to
                        // signatureRecorder, which signLibjli then writes out.
                        frameworkSigner.signFramework(af, signer, contentsPrefix);
                        // Both the libjli copy and the Info.plist must have been seen during
                        // extraction.
                        if (signedLibjli != null && libjliFile != null) {
                            getLogger().info("Signing JRE bundle");
                            signLibjli(af, (SignedLauncher) signer, signatureRecorder, bundleId, libjliFile, signedLibjli, contentsPrefix);
                            // The signed copy goes into the archive in place of the libjli that
                            // createEntryFilter held back.
                            af.addEntry(new FileEntry(contentsPrefix + "MacOS/libjli.dylib", 0755, signedLibjli));
                        }
                    } finally {
                        af.setProcessor(oldProcessor);
                    }
                } catch (JDOMException e) {
                    throw new IOException(e);
                } catch (CertificateSourceException e) {
                    throw new BuildException(e);
                }
            }
        }
    }

    /**
     * Writes the given recorder's CodeResources and signs launcherFile in place with that seal and
     * infoPlist. It then adds a _CodeSignature folder and its CodeResources file under
     * installPrefix, which is the Contents prefix for libjli and the framework folder for
     * JavaNativeFoundation.
     */
    private SignatureResult signLibjli(ArchiveBuilder af, SignedLauncher signer, CodeResourcesBuilder signatureRecorder, String bundleId, File infoPlist, File launcherFile, String installPrefix) throws CertificateSourceException, IOException, InterruptedException, JDOMException {
        File resourcesFile = signatureRecorder.write();
        MachoSigner machoSigner = MacFileUtils.createSigningContext(signer, context, true);
        machoSigner.setIdentifier(bundleId);
        machoSigner.setResourceDirectory(resourcesFile);
        machoSigner.setInfoPlistFile(infoPlist);
        machoSigner.signFile(launcherFile);
        af.addEntry(new FileEntry(installPrefix + "_CodeSignature", 0755, resourcesFile.getParentFile()));
        af.addEntry(new FileEntry(installPrefix + "_CodeSignature/CodeResources", 0644, resourcesFile));
        // The returned digest lets a framework be sealed into the outer bundle as nested code.
        return new SignatureResult(resourcesFile, machoSigner.getLastDigest());
    }

    /**
     * Writes the JRE version, with no trailing newline, to the output directory. Only when signing
     * is on is it added to the archive under Contents/Home and hashed into the same
     * signatureRecorder that signLibjli writes.
     */
    public void writeVersionFile(ArchiveBuilder af, String installPrefix) throws IOException, InterruptedException {
        if (jreVersion != null) {
            File versionFile = new File(getOutputDir(), VERSION_FILE_NAME);
            try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(versionFile), StandardCharsets.UTF_8))) {
                writer.print(jreVersion);
            }
            if (signatureRecorder != null) {
                String versionFileInSignature = "Home/install4j_jre_version";
                af.addEntry(new FileEntry(installPrefix + "Contents/" + versionFileInSignature, FilePermissionsRule.FILE_PERMISSIONS, versionFile));
                signatureRecorder.addFile(versionFile, versionFileInSignature, CodeResourcesBuilder.HashMode.V2);
            }
        }
    }

    private File getOutputDir() {
        return context.getMediaFile();
    }

    private Logger2 getLogger() {
        return context.getLogger();
    }

    /**
     * Pairs the written CodeResources file with the last digest from the Mach-O signer.
     */
    private static class SignatureResult {
        public final File file;
        public final byte[] signature;

        private SignatureResult(File file, byte[] signature) {
            this.file = file;
            this.signature = signature;
        }
    }

    /**
     * Collects the JavaNativeFoundation files found inside the bundle. It seals them with its own
     * recorder and signs the framework binary as a separate piece of code.
     */
    private class FrameworkSigner {
        private static final String FRAMEWORK_NAME = "JavaNativeFoundation";
        private static final String INFO_PLIST_PATH = "Resources/Info.plist";

        // Locations of the JavaNativeFoundation framework in the supported JRE bundle layouts
        private final String libVersionedDir = "/lib/" + FRAMEWORK_NAME + ".framework/Versions/A/";
        /**
         * For example jreHomeVersionedDir is
         * "Home/jre/lib/JavaNativeFoundation.framework/Versions/A/".
         */
        private final String jreHomeVersionedDir = "Home/jre" + libVersionedDir;
        private final String homeLibVersionedDir = "Home/lib" + libVersionedDir;

        private final String libDir = "/lib/" + FRAMEWORK_NAME + ".framework/";
        private final String jreHomeLibDir = "Home/jre" + libDir;
        private final String homeLibDir = "Home/lib" + libDir;

        private final String frameworksDir = "Frameworks/" + FRAMEWORK_NAME + ".framework/";
        private final String frameworksVersionedDir = "Frameworks/" + FRAMEWORK_NAME + ".framework/Versions/A/";

        private final CodeResourcesBuilder recorder;
        private File nativeFrameworkFile;
        private String nativeFrameworkPath;
        private File infoPlistFile;
        /**
         * Becomes true as soon as any path matches a Frameworks/ prefix. It decides whether the
         * framework is sealed as nested code or as plain files.
         */
        private boolean isFrameworksLayout;

        public FrameworkSigner() throws IOException {
            recorder = createSignatureRecorder();
        }

        public void signFramework(ArchiveBuilder af, CertificateStore signer, String contentsPrefix) throws IOException, InterruptedException, CertificateSourceException, JDOMException {
            // Nothing is signed unless both the binary and its Resources/Info.plist were seen.
            if (nativeFrameworkFile != null && infoPlistFile != null) {
                getLogger().info("Signing " + FRAMEWORK_NAME);
                // Removes the binary name, e.g.
                // "Frameworks/JavaNativeFoundation.framework/Versions/A/JavaNativeFoundation"
                // gives "Frameworks/JavaNativeFoundation.framework/Versions/A/".
                String frameworkDir = nativeFrameworkPath.substring(0, nativeFrameworkPath.length() - FRAMEWORK_NAME.length());
                SignatureResult signatureResult = signLibjli(af, (SignedLauncher) signer, recorder, "com.apple." + FRAMEWORK_NAME, infoPlistFile, nativeFrameworkFile, contentsPrefix + frameworkDir);
                if (isFrameworksLayout) {
                    // Continuing the example, the trailing slash and "/Versions/A" are removed,
                    // giving "Frameworks/JavaNativeFoundation.framework" as the nested-code key.
                    String frameworkPath = frameworkDir.substring(0, frameworkDir.length() - 1);
                    if (frameworkPath.endsWith("/Versions/A")) {
                        frameworkPath = frameworkPath.substring(0, frameworkPath.length() - "/Versions/A".length());
                    }
                    signatureRecorder.putData(frameworkPath, signatureResult.signature);
                } else {
                    // In the Home/lib layouts, the signed binary and its CodeResources are hashed
                    // into the outer seal as ordinary files.
                    signatureRecorder.addFile(nativeFrameworkFile, nativeFrameworkPath, CodeResourcesBuilder.HashMode.V2);
                    signatureRecorder.addFile(signatureResult.file, frameworkDir + "_CodeSignature/CodeResources", CodeResourcesBuilder.HashMode.V2);
                }
            }
        }

        /**
         * Returns the path inside the framework, or null if the path is outside every known
         * location.
         */
        @Nullable
        private String stripFrameworkPrefix(String path) {
            // Versioned prefixes are checked before the unversioned ones that start them.
            // Otherwise "Versions/A/JavaNativeFoundation" would be returned and the binary would
            // never be recognized.
            if (path.startsWith(frameworksVersionedDir)) {
                isFrameworksLayout = true;
                return path.substring(frameworksVersionedDir.length());
            } else if (path.startsWith(frameworksDir)) {
                isFrameworksLayout = true;
                return path.substring(frameworksDir.length());
            } else if (path.startsWith(jreHomeVersionedDir)) {
                return path.substring(jreHomeVersionedDir.length());
            } else if (path.startsWith(homeLibVersionedDir)) {
                return path.substring(homeLibVersionedDir.length());
            } else if (path.startsWith(jreHomeLibDir)) {
                return path.substring(jreHomeLibDir.length());
            } else if (path.startsWith(homeLibDir)) {
                return path.substring(homeLibDir.length());
            } else {
                return null;
            }
        }

        /**
         * The return value tells the outer processor whether to keep this file out of the outer
         * seal.
         */
        public boolean acceptFile(String path, File file) throws IOException {
            String item = stripFrameworkPrefix(path);

            if (item != null) {
                // The binary is not hashed into the framework recorder, and true is always
                // returned so the outer seal skips it until signFramework handles it.
                if (item.equals(FRAMEWORK_NAME)) {
                    nativeFrameworkFile = file;
                    nativeFrameworkPath = path;
                    return true;
                } else if (item.equals(INFO_PLIST_PATH)) {
                    infoPlistFile = file;
                    recorder.addFile(file, item, CodeResourcesBuilder.HashMode.BOTH);
                } else {
                    recorder.addFile(file, item, CodeResourcesBuilder.HashMode.BOTH);
                }
                // In the Frameworks layout the nested signature covers these files. In the
                // Home/lib layouts they are also hashed into the outer seal.
                return isFrameworksLayout;
            }
            return false;
        }
    }
}
