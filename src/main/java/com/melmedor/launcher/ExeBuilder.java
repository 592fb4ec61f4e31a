/*
 * Builds a Windows launcher executable. It copies a template binary, patches its resources (icon,
 * splash images, version info, manifest, subsystem) through ExeWriter, then appends a
 * configuration block and the embedded files after the template's end. buildTo writes into a temp
 * file beside the target and then moves or copies it over the target, retrying on failure. The
 * configuration block begins with zeroed length and offset fields, which writeTrailer patches
 * afterwards from the counts kept by CountingOutputStream. The protected hook methods feed flags
 * into WindowsConfigWriter, and callers may supply string tables before building.
 */
package com.melmedor.launcher;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.io.LittleEndianOutputStream2;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.ExeApplication;
import com.melmedor.Logger2;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.LauncherSettings;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.FileEntryLists;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.LaunchMode2;
import com.melmedor.config.SplashScreen2;
import com.melmedor.config.CommonConfig;
import com.melmedor.resource.ExeWriter;
import com.melmedor.resource.VersionInfo;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

public class ExeBuilder extends BuildTask {
    /**
     * The finished file's length is rounded up to a multiple of this (512 bytes); for example,
     * 1000 bytes become 1024.
     */
    private static final int SECTOR_SIZE = 0x200;

    /**
     * buildTo picks one of these templates by executable mode and adds BIT64_SUFFIX for amd64,
     * giving names such as "winsvc.bin.64".
     */
    private static final String LN_TEMPLATE = "winln.bin";
    private static final String SERVICE_TEMPLATE = "winsvc.bin";
    private static final String INSTALLER_TEMPLATE = "winins.bin";

    /**
     * The dpi variant is used when DPI awareness or the legacy manifest applies, and the name may
     * also get BIT64_SUFFIX, as in "manifest.dpi.64".
     */
    private static final String MANIFEST_NAME = "manifest";
    private static final String MANIFEST_DPI_NAME = MANIFEST_NAME + ".dpi";

    public static final String BIT64_SUFFIX = ".64";

    /**
     * Placeholders inside the manifest template, substituted with replaceAll in writeManifestFile.
     */
    private static final String LEVEL_TOKEN = "EXECUTION_LEVEL_TOKEN";
    private static final String DPI_TOKEN = "DPI_AWARE_TOKEN";

    /**
     * The splash image gets this id; scaled variants get the base plus one per 25% above 100, so
     * 125% gives 10001 and 200% gives 10004.
     */
    private static final int RESOURCE_ID_BASE = 10000;

    /**
     * Creates a throwaway builder with no logger only to run resolveOutputDirectory; nothing is
     * built.
     */
    public static File outputDirectoryOf(MelmedorProject project) {
        return new File(new ExeBuilder(project, false, null).resolveOutputDirectory());
    }

    public static File executableFileOf(MelmedorProject project) {
        // Uses the same directory and "<name>.exe" naming that buildInDirectory writes to.
        return new File(outputDirectoryOf(project), project.getLauncherSettings().getName(true) + ".exe");
    }

    private MelmedorProject project;
    /**
     * Id-to-text table written by writeStringTable. It stays null until set or until
     * writeConfiguration creates an empty TreeMap, and writeConfiguration adds entries to it, so a
     * caller's map is changed.
     */
    private Map<Integer, String> stringResources;
    /**
     * Keyed by language code in a TreeMap, so tables are written in sorted code order; null is
     * written as a count of 0.
     */
    private Map<String, Map<Integer, String>> resourceMaps;

    /**
     * When true, the step messages in buildTo are skipped, but createProgressListener then reports
     * byte-level progress instead; "Cleaning up" is logged either way.
     */
    private boolean quiet = false;
    private final boolean modular;
    /**
     * Set by writeIcon only when an icon was added; otherwise null, which getIcon returns.
     */
    private File iconFile;

    public ExeBuilder(MelmedorProject project, boolean modular, Logger2 logger) {
        super(logger, ExeApplication.getInstance(), project);
        this.project = project;
        this.modular = modular;
    }

    public void validate() throws BuildException, InterruptedException {
        // In EMBED mode with a modular launch, entries may exist in only one of getEnvSettings and
        // getClasspathSettings, and the main mode must not be CLASSPATH.
        if (project.getLauncherSettings().getWrapperType() == LaunchMode2.EMBED && project.getRuntimeSettings().isModularLaunch()) {
            boolean mp = !project.getRuntimeSettings().getEnvSettings().getElements(false).isEmpty();
            boolean cp = !project.getRuntimeSettings().getClasspathSettings().getElements(false).isEmpty();
            if (mp && cp) {
                throw new BuildException("The JAR in EXE mode supports only either a class path or a module path");
            }
            if (project.getRuntimeSettings().getMainMode() == ClassPathMode.CLASSPATH) {
                throw new BuildException("The JAR in EXE mode supports a module path only together with a main module");
            }
        }
        project.getRuntimeSettings().validateModularSettings();
        // Validation ends with a full build into the resolved output directory, so success means
        // the executable was written.
        buildInDirectory(resolveOutputDirectory());
    }

    public void setStringResources(Map<Integer, String> stringResources) {
        this.stringResources = stringResources;
    }

    public void addResourceMap(LanguageRegistry.Language language, Map<Integer, String> resourceMap) {
        if (resourceMaps == null) {
            resourceMaps = new TreeMap<>();
        }
        // A later call with the same language code replaces the earlier map.
        resourceMaps.put(language.getCode(), resourceMap);
    }

    public Map<Integer, String> getStringResources() {
        return stringResources;
    }

    public Map<String, Map<Integer, String>> getResourceMaps() {
        return resourceMaps;
    }

    public File buildInDirectory(String directory) throws BuildException, InterruptedException {
        // The temp directory lives only for this build and is deleted in the finally block, even
        // when buildTo throws.
        createTempDir();

        try {
            final File outputFile = new File(new File(directory), project.getLauncherSettings().getName(true) + ".exe");
            buildTo(outputFile, tempDir);
            return outputFile;
        } finally {
            deleteTempDir();
        }
    }

    public void buildTo(File targetFile, File tempDir) throws BuildException, InterruptedException {
        reset();
        if (!quiet) {
            log.onProgress("Preparing directories", 0.1f);
        }

        // The passed directory replaces the field, so later steps such as prepareSplashImage write
        // their temporaries here.
        this.tempDir = tempDir;
        this.tempDir.mkdirs();

        checkCanceled();

        String templateName;

        final ExecutableSettings exeSettings = project.getLauncherSettings();
        final ExecutableMode mode = exeSettings.getExecutableMode();
        if (mode == ExecutableMode.SERVICE) {
            templateName = SERVICE_TEMPLATE;
        } else if (mode == ExecutableMode.INSTALLER) {
            templateName = INSTALLER_TEMPLATE;
        } else {
            templateName = LN_TEMPLATE;
        }

        if (exeSettings.isAmd64()) {
            templateName += BIT64_SUFFIX;
        }

        if (!quiet) {
            log.onProgress("Copying template", 0.2f);
        }

        try {
            // The temp file sits in the target's own directory, so the final renameTo moves it
            // within one directory.
            final File tmpTargetFile = File.createTempFile("exe", ".tmp", targetFile.getParentFile());
            File templateDirectory = ExeApplication.getInstance().getResourceDir();
            FileUtils.copyFile(new File(templateDirectory, templateName), tmpTargetFile);

            // The same handle is used first to patch resources in place and then to append data at
            // its end.
            final RandomAccessFile file = new RandomAccessFile(tmpTargetFile, "rw");
            if (!quiet) {
                log.onProgress("Adding resources", 0.4f);
            }
            writeExecutableHeaders(file);
            if (!quiet) {
                log.onProgress("Adding configuration", 0.6f);
            }
            // dataStart is the file length after resource patching, and the configuration block
            // begins there.
            final long dataStart = file.length();
            file.seek(dataStart);
            // The stream writes through the same file descriptor, so output continues at the
            // position set by seek; the counting layer lets writeTrailer learn the length and
            // offset.
            final CountingOutputStream out = new CountingOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file.getFD())));
            LittleEndianOutputStream2 lout = new LittleEndianOutputStream2(out);
            writeConfiguration(lout, out);
            if (!quiet) {
                log.onProgress("Adding files", 0.9f);
            }
            writeFiles(lout);
            // Buffered bytes must reach the file before writeTrailer seeks through the
            // RandomAccessFile; otherwise they would land after the seek, at the wrong place.
            lout.flush();
            // dataStart + 8 skips the marker int and the prefer-JRE int to reach the zeroed length
            // field.
            writeTrailer(file, out, dataStart + 8);
            padToSectorBoundary(file);
            file.close();

            // Up to 10 tries, 200 ms apart, to remove an existing target; the loop stops once the
            // delete succeeds or no regular file is there.
            for (int i = 0; i < 10; i++) {
                if (targetFile.delete() || !targetFile.isFile()) {
                    break;
                }
                Thread.sleep(200);
            }

            // If renaming fails, the temp file is copied instead, up to 10 times with 200 ms
            // pauses; the tenth failure (i = 9) throws.
            if (!tmpTargetFile.renameTo(targetFile)) {
                for (int i = 0; i < 10; i++) {
                    try {
                        FileUtils.copyFile(tmpTargetFile, targetFile);
                        break;
                    } catch (Throwable e) {
                        Thread.sleep(200);
                        if (i > 8) {
                            throw new IOException("Could not copy " + tmpTargetFile.getName() + ": " + e, e);
                        }
                    }
                }
            }
            log.onProgress("Cleaning up", 1.0f);
        } catch (Throwable e) {
            throw new BuildException(e);
        }
    }

    // fills in the length and offset placeholders written at the start of the configuration block
    private void writeTrailer(RandomAccessFile file, CountingOutputStream out, long pos) throws IOException {
        // Overwrites the zero int with the 4-byte data length and the zero long with the 8-byte
        // offset; the length is cast to int, so only its low 32 bits are kept.
        file.seek(pos);
        writeInt(file, (int) out.getDataLength());
        writeLong(file, out.getDataOffset());
    }

    /**
     * Writes the least significant byte first; for example, 0x0102 is written as 02 01 followed by
     * six zero bytes.
     */
    private static void writeLong(RandomAccessFile raf, long l) throws IOException {
        raf.write((int) (l >>> 0) & 0xFF);
        raf.write((int) (l >>> 8) & 0xFF);
        raf.write((int) (l >>> 16) & 0xFF);
        raf.write((int) (l >>> 24) & 0xFF);
        raf.write((int) (l >>> 32) & 0xFF);
        raf.write((int) (l >>> 40) & 0xFF);
        raf.write((int) (l >>> 48) & 0xFF);
        raf.write((int) (l >>> 56) & 0xFF);
    }

    /**
     * Same little-endian order as writeLong, over 4 bytes.
     */
    private static void writeInt(RandomAccessFile out, int l) throws IOException {
        out.write(l >>> 0 & 0xFF);
        out.write(l >>> 8 & 0xFF);
        out.write(l >>> 16 & 0xFF);
        out.write(l >>> 24 & 0xFF);
    }

    /**
     * The order is icon, splash icons, version info, manifest, then console mode; checkCanceled is
     * called between the steps, and all changes are written out when the writer is saved.
     */
    private void writeExecutableHeaders(RandomAccessFile raf) throws IOException, BuildException, InterruptedException {
        final ExeWriter exeWriter = new ExeWriter(raf);

        writeIcon(exeWriter);

        checkCanceled();

        writeIcons(exeWriter);

        checkCanceled();

        writeVersionInfo(exeWriter);

        checkCanceled();

        writeManifestFile(exeWriter);

        checkCanceled();

        // Only GUI mode gets the non-console subsystem; SERVICE and every other mode except
        // INSTALLER reach the else branch and get the console subsystem.
        if (project.getLauncherSettings().getExecutableMode() == ExecutableMode.GUI) {
            log.verbose("Creating GUI mode application.");
            exeWriter.setConsoleSubsystem(false);
        } else if (project.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
            // Installer executables take their console flag from isConsoleExecutable, which returns
            // false here unless a subclass overrides it.
            exeWriter.setConsoleSubsystem(isConsoleExecutable());
        } else {
            log.verbose("Creating console mode application.");
            exeWriter.setConsoleSubsystem(true);
        }

        exeWriter.save();
    }

    /**
     * Hook used only for INSTALLER mode in writeExecutableHeaders.
     */
    protected boolean isConsoleExecutable() {
        return false;
    }

    private void writeVersionInfo(ExeWriter exeWriter) throws IOException, BuildException {
        final ExecutableSettings executableSettings = project.getLauncherSettings();
        final LauncherSettings versionInfo = executableSettings.getVersionInfo();
        // Nothing is added unless generation is enabled. Text fields go through resolvePath for
        // variable replacement, but the original filename does not.
        if (versionInfo.isGenerateVersionInfo()) {
            final VersionInfo vi = new VersionInfo();
            vi.setCompanyName(resolvePath(versionInfo.getCompanyName(true)));
            vi.setFileDescription(resolvePath(versionInfo.getFileDescription(true)));
            vi.setLegalCopyright(resolvePath(versionInfo.getLegalCopyright(true)));
            // A blank product name falls back to the active settings' name.
            String prodName = versionInfo.getProductName(true);
            vi.setProductName(
                    resolvePath(prodName.trim().length() > 0 ? prodName : project.getActiveSettings().getName(true)));
            vi.setOriginalFilename(executableSettings.getName(true) + ".exe");
            vi.setInternalName(resolvePath(versionInfo.getInternalName(true)));
            try {
                // An empty file version falls back to the product version; for example, "" with
                // product "1.2.3" sets both to 1.2.3. An IllegalArgumentException from the setters
                // becomes a BuildException.
                String fileVersion = versionInfo.getFileVersion(true);
                if (fileVersion.length() == 0) {
                    fileVersion = versionInfo.getProductVersion(true);
                }
                vi.setFileVersion(fileVersion);
                vi.setProductVersion(versionInfo.getProductVersion(true));
            } catch (IllegalArgumentException e) {
                throw new BuildException(e);
            }

            exeWriter.addVersionInfo(vi);
        }
    }

    private String resolvePath(String resolvePath) {
        // Whatever its name says, this replaces project variables in any text, not only in paths.
        return project.getOptions().replaceVariables(resolvePath);
    }

    private void padToSectorBoundary(RandomAccessFile file) throws IOException {
        // setLength extends the file; RandomAccessFile does not define the contents of the added
        // bytes.
        file.setLength(FileUtils.roundUp(file.length(), SECTOR_SIZE));
    }

    /**
     * Adds the splash image and its scaled variants as raw resources, not icons, and only when the
     * splash screen is shown.
     */
    private void writeIcons(ExeWriter exeWriter) throws BuildException, IOException {
        final SplashScreen2 splashSettings = project.getBuildSettings();

        // adding icons
        if (splashSettings.isShow()) {
            // A blank path or a missing file throws BuildException; .bmp files are converted
            // first.
            File f = prepareSplashImage(splashSettings.getResolvedBitmapFile(true));
            exeWriter.addRawResource(f, RESOURCE_ID_BASE);

            for (Map.Entry<Integer, File> iconEntry : FileResolver.findVariants(f).entrySet()) {
                int pc = iconEntry.getKey();
                // scaled variants above 100% in steps of 25% each get their own resource id
                if (pc > 100 && (pc % 25) == 0) {
                    // For example, 150 gives 10000 + 50/25 = 10002; 110 is skipped because 110 %
                    // 25 != 0, and 100 or below is skipped because the base image already holds
                    // 10000.
                    exeWriter.addRawResource(iconEntry.getValue(), RESOURCE_ID_BASE + (pc - 100) / 25);
                }
            }

        }
    }

    private void writeIcon(ExeWriter exeWriter) throws IOException, BuildException {
        final ExecutableSettings executableSettings = project.getLauncherSettings();
        // An icon is added only when one is configured and findIconFile returns a file; the file
        // is then kept for getIcon.
        if (executableSettings.isIconSet()) {
            File x = findIconFile();
            if (x != null) {
                exeWriter.addIconFile(x);
                iconFile = x;
            }
        }
    }

    /**
     * These protected hooks return defaults that subclasses can change; writeConfiguration hands
     * each one to a WindowsConfigWriter setter, often under another name, such as isInstallerMode
     * going to setAllowJavaLookup.
     */
    protected boolean isDpiAware() {
        return true;
    }

    protected boolean isBundledJreRequired() {
        return false;
    }

    protected boolean isSingleInstance() {
        return false;
    }

    protected boolean isInstallerMode() {
        return false;
    }

    protected boolean isDebugMode() {
        return false;
    }

    protected boolean isDisableSplash() {
        return false;
    }

    protected boolean isCheckJavaHome() {
        return true;
    }

    @NotNull
    protected String getVmOptions() {
        return "";
    }

    protected String getInstallDirsKey() {
        return "";
    }

    protected boolean isPreferJre() {
        return false;
    }

    protected boolean isLegacyManifest() {
        return false;
    }

    protected boolean isUseSystemJava() {
        return false;
    }

    protected boolean isReducePath() {
        // Each of these three reads a project extension flag; the default comes from a system
        // property, which Boolean.getBoolean treats as true only for "true", ignoring case.
        return isOptionEnabled("reducePath", Boolean.getBoolean("melmedor.reducePath"));
    }

    protected boolean isIgnoreJavaOptionsEnv() {
        return isOptionEnabled("ignoreJavaOptionsEnvVar", Boolean.getBoolean("melmedor.ignoreJavaOptionsEnvVar"));
    }

    protected boolean isSkipDirectoryTests() {
        return isOptionEnabled("dontTestDirectoryLocations", Boolean.getBoolean("melmedor.dontTestDirectoryLocations"));
    }

    protected FileLocation.NameFilter createResolverMode() {
        // The null default is passed as the resolver_mode argument of WindowsConfigWriter.
        return null;
    }

    private void writeFiles(LittleEndianOutputStream2 out) throws IOException {
        // Primary files are each written as a length and their bytes, then writeFileList appends
        // the secondary entries.
        LinkedList<File> files = collectFiles();

        FileUtils.ProgressListener fl = createProgressListener(files);

        for (File f : files) {
            writeFile(fl, out, f);
        }

        writeFileList(out, fl);
    }

    private void writeFile(FileUtils.ProgressListener fl, LittleEndianOutputStream2 out, File f) throws IOException {
        // The 8-byte length is written before the bytes. An InterruptedException from the copy is
        // printed and not rethrown, and writeFiles goes on to the next file.
        out.writeLong64(f.length());
        try (FileInputStream in = new FileInputStream(f)) {
            try {
                FileUtils.copyStream(in, out, fl, true);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }

    /**
     * A listener is created only in quiet mode; otherwise null is returned and the copies report
     * no log. The total covers both primary and secondary files, so one listener spans the
     * whole payload.
     */
    private FileUtils.ProgressListener createProgressListener(LinkedList<File> files) {
        FileUtils.ProgressListener fl = null;
        if (this.quiet) {
            // The total sums the primary and secondary file lengths, and progress is transferred /
            // total; for example, 50 of 200 bytes reports 0.25.
            long totalSize = 0;

            for (File f : files) {
                totalSize += f.length();
            }

            for (FileEntryLists.FileEntry fe : this.project.getSharedSettings().getSecondaryEntries()) {
                totalSize += fe.getFile().length();
            }

            final long totalSize0 = totalSize;
            fl = new FileUtils.ProgressListener() {
                private long transferred = 0;

                @Override
                public void progressPerformed(long bytes) {
                    transferred += bytes;
                    log.onProgress(null, (float) transferred / totalSize0);
                }
            };
        }
        return fl;
    }

    /**
     * Uses DataOutputStream, so ints and longs are big-endian and paths are in modified UTF-8,
     * unlike the little-endian stream used for the configuration. It writes the same marker as
     * writeConfiguration, the count, every path and length header, and then all contents in the
     * same order.
     */
    private void writeFileList(OutputStream out1, FileUtils.ProgressListener fl) throws IOException {
        final List<FileEntryLists.FileEntry> fileEntries = this.project.getSharedSettings().getSecondaryEntries();
        final DataOutputStream out = new DataOutputStream(out1);
        out.writeInt(-387705899);
        out.writeInt(fileEntries.size());

        List<File> actualFiles = new ArrayList<File>();
        for (FileEntryLists.FileEntry fileEntry : fileEntries) {
            File file = fileEntry.getFile();
            out.writeUTF(fileEntry.getPath());
            out.writeLong(file.length());
            actualFiles.add(file);
        }

        for (File file : actualFiles) {
            final FileInputStream in = new FileInputStream(file);
            try {
                FileUtils.copyStream(in, out, fl, false);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            in.close();
        }

        // Flushing without closing keeps the file open for writeTrailer.
        out.flush();
    }

    private File prepareSplashImage(String imagePath) throws BuildException {
        File resolved = resolveSplashFile(imagePath);
        // Windows bitmaps are converted to PNG in tempDir before being used as icons; any other
        // format is passed on as it is.
        if (resolved.getName().toLowerCase().endsWith("bmp")) {
            File targetFileName = new File(tempDir, FileUtils.replaceExtension(resolved.getName(), "png"));
            log.verbose("Converting Windows bitmap file " + resolved + " to PNG image in temporary directory");
            convertImage(resolved, targetFileName, "png");
            return targetFileName;
        }
        return resolved;
    }

    private File resolveSplashFile(String value) throws BuildException {
        // A blank value throws before resolveFile is called, and a resolved file that does not
        // exist throws too.
        if (value.trim().length() == 0) {
            throw new BuildException("The splash screen image file must not be empty.");
        }
        File f = resolveFile(value);
        if (!f.exists()) {
            throw new BuildException("File " + f + " cannot be found.");
        }
        return f;
    }

    private String resolveOutputDirectory() {
        // An application destination, when set, is used as is. Otherwise EMBED uses "." and other
        // modes use the executable dir, placed under a non-blank distribution source dir; for
        // example, base "/dist" and dir "bin" give "/dist/bin".
        String result = ExeApplication.getInstance().getDestination();

        if (result == null) {
            if (project.getLauncherSettings().getWrapperType() == LaunchMode2.EMBED) {
                result = ".";
            } else {
                result = project.getLauncherSettings().getExecutableDir(true);
            }
            String basePath = project.getActiveSettings().getDistributionSourceDir();
            if (basePath.trim().length() > 0) {
                if (!new File(basePath.trim()).isAbsolute()) {
                    basePath = resolveFile(basePath).getPath();
                }
                result = new File(basePath, result).getPath();
            }
        }
        return result;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    /**
     * Copies the JAR to a temp file removed at JVM exit and deletes module-info.class from its
     * root through a zip file system. Any IOException, including the one Files.delete throws when
     * that entry is absent, is printed, and null is returned.
     */
    public static File createNonModularJar(File f) {
        File modularJar;
        try {
            modularJar = File.createTempFile("i4j_nonmod", ".jar");
            modularJar.deleteOnExit();
            FileUtils.copyFile(f, modularJar);
            try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + modularJar.toURI()), Collections.emptyMap())) {
                Files.delete(fs.getPath("module-info.class"));
            }
            return modularJar;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void convertImage(File inputFile, File targetFileName, String formatName) throws BuildException {
        try {
            // ImageIO.read returns null for unreadable formats; the resulting exception is caught
            // below and reported as an invalid image. The alpha-flattening branch applies only
            // when the target format is bmp.
            BufferedImage image = ImageIO.read(inputFile);
            if (image.getColorModel().hasAlpha() && formatName.equalsIgnoreCase("bmp")) {
                BufferedImage mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                mask.getGraphics().drawImage(image, 0, 0, null);
                image = mask;
            }
            ImageIO.write(image, formatName, targetFileName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BuildException("File " + inputFile.toString() + " is not a valid image file.");
        }
    }

    private void writeManifestFile(ExeWriter exeWriter) throws IOException {
        final ExecutableSettings exeSettings = project.getLauncherSettings();
        String minVersion = project.getRuntimeSettings().getEffectiveMinVersion();
        // For example, minimum version "1.8" gives false, "11" gives true, and "" gives false
        // unless the build is modular.
        boolean sixPlus = modular || !minVersion.isEmpty() && !minVersion.startsWith("1.");
        // DPI awareness applies under ALWAYS, or under JAVA9_PLUS when sixPlus holds.
        boolean dpiAware = exeSettings.getDpiAware() == DpiAwareness.ALWAYS ||
                (exeSettings.getDpiAware() == DpiAwareness.JAVA9_PLUS) && sixPlus;
        String manifestName = (dpiAware || isLegacyManifest() ? MANIFEST_DPI_NAME : MANIFEST_NAME) + (exeSettings.isAmd64() ? BIT64_SUFFIX : "");
        final FileInputStream in = new FileInputStream(new File(ExeApplication.getInstance().getResourceDir(), manifestName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileUtils.copyStream(in, baos);
        in.close();

        String manifestData = baos.toString(StandardCharsets.UTF_8);
        if (isOptionEnabled("noWindowsManifest", Boolean.getBoolean("install4j.noWindowsManifest"))) {
            // (?s) lets "." span newlines, and the lazy match removes only the first <dependency>
            // element.
            manifestData = manifestData.replaceFirst("(?s)<dependency>.*?</dependency>", "");
        }
        manifestData = manifestData.replaceAll(LEVEL_TOKEN, exeSettings.getExecutionLevel().getXMLValue());
        manifestData = manifestData.replaceAll(DPI_TOKEN, dpiAwareValue(dpiAware, sixPlus));

        exeWriter.addManifest(manifestData.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * && binds tighter than ||. With awareness on, the defaults and sixPlus give "true/PM", while
     * minimum version "1.8" gives "true"; isForceDpi always yields "true".
     */
    private String dpiAwareValue(boolean dpiAware, boolean sixPlus) {
        if (!dpiAware) {
            return "false";
        } else {
            if (!sixPlus && !isLegacyDpi() || isForceDpi()) {
                return "true";
            } else {
                return "true/PM";
            }
        }
    }

    protected boolean isLegacyDpi() {
        return false;
    }

    protected boolean isForceDpi() {
        return false;
    }

    protected LinkedList<File> collectFiles() {
        // The order here is the order writeFiles appends: bundled runtime files, then library
        // archives (EMBED only, class path before env), then primary entries.
        LinkedList<File> files = new LinkedList<>();

        JavaSettings runtimeSettings = project.getRuntimeSettings();

        // A bundled runtime and its companion executable are embedded outside IDE mode, where
        // ConfigWriter lists them, and they go first in the file order.
        if (!ExeApplication.getInstance().isIde() && runtimeSettings.isBundleRuntime()) {
            files.add(ExeApplication.getInstance().getResolvedConfigFile(runtimeSettings.isModularLaunch()));
            files.add(new File(ExeApplication.getInstance().getBinDir(), "../resource/i4jdel.exe"));
        }

        String baseDirectory = project.getActiveSettings().getDistributionSourceDir();
        // A relative distribution directory is resolved through resolveFile before the library
        // paths are joined to it.
        if (!new File(baseDirectory.trim()).isAbsolute()) {
            baseDirectory = resolveFile(baseDirectory).getPath();
        }

        if (project.getLauncherSettings().getWrapperType() == LaunchMode2.EMBED) {
            addLibraryFiles(files, runtimeSettings.getClasspathSettings(), baseDirectory);
            addLibraryFiles(files, runtimeSettings.getEnvSettings(), baseDirectory);
        }

        for (FileEntryLists.FileEntry f : project.getSharedSettings().getPrimaryEntries()) {
            files.add(f.getFile());
        }

        return files;
    }

    private void addLibraryFiles(LinkedList<File> files, ClasspathContainer pathSettings, String baseDirectory) {
        // Only Archive elements are collected; any other element type is ignored. The value
        // returned by setUrl is used as the path, and a relative one is joined to baseDirectory.
        for (XmlSettingsBase element : pathSettings.getElements(true)) {
            if (element instanceof ClasspathContainer.Archive) {
                ClasspathContainer.Archive archive = (ClasspathContainer.Archive) element;
                File entryFile = new File(archive.setUrl(baseDirectory).trim());
                if (!entryFile.isAbsolute()) {
                    entryFile = new File(baseDirectory, archive.setUrl(baseDirectory));
                }
                files.add(entryFile);
            }
        }
    }

    private void writeConfiguration(LittleEndianOutputStream2 out, CountingOutputStream out1) throws BuildException, IOException {
        // Each hook is passed to the setter in the same position of the chain; names differ, so
        // for example isSingleInstance goes to setAllowRegistryLookup.
        final WindowsConfigWriter cw = new WindowsConfigWriter(
                project, getJvmSpec(), getMainClassName(), getInstallDirsKey(), createResolverMode())
                .setDpiAware(isDpiAware())
                .setAllowJavaLookup(isInstallerMode())
                .setAllowRegistryLookup(isSingleInstance())
                .setAllowEnvLookup(isDebugMode())
                .setRequireJdk(isBundledJreRequired())
                .setSingleInstance(isDisableSplash())
                .setAllowSpaces(isCheckJavaHome())
                .setVmOptions(getVmOptions())
                .setDisableTests(isUseSystemJava())
                .setRequireJdkFlag(isReducePath())
                .setExitOnFailure(isIgnoreJavaOptionsEnv())
                .setLongPath(isSkipDirectoryTests());

        // The header is marker, prefer-JRE flag (1 or 0), length int and offset long, 20 bytes in
        // all; writeTrailer later overwrites the last two.
        out.writeInt(-387705899);
        out.writeInt(isPreferJre() ? 1 : 0);
        // placeholders for data length and offset, filled in by writeTrailer
        out.writeInt(0);
        out.writeLong64(0);

        // The header is flushed before markDataStart so its bytes reach the counting stream before
        // the mark.
        out.flush();
        out1.markDataStart();

        final Map<Integer, String> optionMap = cw.getMessages();
        out.writeInt(optionMap.size());

        for (Map.Entry<Integer, String> entry : optionMap.entrySet()) {
            out.writeInt(entry.getKey());
            out.writeString(entry.getValue());
        }

        if (stringResources == null) {
            stringResources = new TreeMap<>();
        }
        // Values from getExtraMessages replace any caller entry with the same id.
        stringResources.putAll(cw.getExtraMessages());

        if (getProject().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
            // SERVICE mode stores the resolved service description at id 20017, replacing any
            // earlier value there.
            stringResources.put(20017, resolvePath(getProject().getLauncherSettings().getServiceDescription(true)));
        }

        writeStringTable(out, stringResources);

        if (resourceMaps == null) {
            out.writeInt(0);
        } else {
            out.writeInt(resourceMaps.size());
            for (Map.Entry<String, Map<Integer, String>> localeEntry : resourceMaps.entrySet()) {
                out.writeString(localeEntry.getKey());
                writeStringTable(out, localeEntry.getValue());
            }
        }
    }

    private void writeStringTable(LittleEndianOutputStream2 out, Map<Integer, String> stringResources) throws IOException {
        // Writes the count, then each id followed by its UTF-16 text, in map iteration order,
        // which is sorted when the map is a TreeMap.
        out.writeInt(stringResources.size());

        for (Map.Entry<Integer, String> stringEntry : stringResources.entrySet()) {
            out.writeInt(stringEntry.getKey());
            out.writeUtf16String(stringEntry.getValue());
        }
    }

    protected File findIconFile() throws IOException, BuildException {
        final ExecutableSettings executableSettings = project.getLauncherSettings();
        // A non-blank icon path is resolved without checking that the file exists; a blank one
        // gives null.
        if (executableSettings.getIconFile(true).trim().length() > 0) {
            log.verbose("using icon file " + executableSettings.getIconFile(true));
            return resolveFile(executableSettings.getIconFile(true));
        }
        return null;
    }

    @Override
    protected String getTempPrefix() {
        return MelmedorProject.PRODUCT_NAME;
    }

    public File getIcon() {
        return iconFile;
    }

    public MelmedorProject getProject() {
        return project;
    }

    protected AbstractConfig getJvmSpec() {
        return CommonConfig.initFiles();
    }

    protected String getMainClassName() {
        // Returns the version info's product version, which writeConfiguration passes as the
        // defaultFile constructor argument.
        return project.getLauncherSettings().getVersionInfo().getProductVersion(true);
    }

    private boolean isOptionEnabled(String optionName, boolean defaultValue) {
        return this.project.getExtensionFlag(optionName, defaultValue);
    }
}
