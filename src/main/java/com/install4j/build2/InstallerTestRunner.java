/*
 * Extracts a built installer media file and starts it with freshly exported configuration files.
 * The media file is unpacked once into a sibling "<media>.test" directory; on macOS the disk image
 * is mounted and copied instead. Its extracted i4jparams.conf is set aside as i4jparams.conf.orig.
 * Then the current configuration tree is exported over the extracted files, four sections of the
 * original config are merged back, and the installer is launched. All methods are static, and
 * runInstallerTest fixes their order: locate, extract if stale, copy, merge, launch.
 */
package com.install4j.build2;

import com.install4j.api.Util;
import com.install4j.build.InstallerBuilder;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.io.ProcessStreamCapture;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class InstallerTestRunner {

    /**
     * Top-level config sections that are taken from the original extracted config instead of the
     * newly exported one. Each name is looked up as a direct child of the root element in both
     * documents.
     */
    private final static List<String> MERGED_SECTIONS = Arrays.asList("launchers", "fileOptions", "uninstallDelete", "externalRoots");

    private InstallerTestRunner() {
    }

    public static void runInstallerTest(File mediaFile, InstallerBuilder builder) throws IOException, InterruptedException, BuildException {
        final Logger2 logger = builder.getLogger();
        // The ".test" and ".dir" paths and the timestamp comparison are all derived from this
        // canonical file.
        mediaFile = mediaFile.getCanonicalFile();
        File extractionTarget = new File(mediaFile.getPath() + ".test");
        // On macOS these values are provisional. Before extraction no bundle exists yet, so
        // getAppDirectory falls back to the target itself, and the paths are computed again after
        // the copy.
        File configDirectory = getAppDirectory(extractionTarget, false);
        File configFile = getConfigFile(configDirectory, false);
        File originalConfigFile = getConfigFile(configDirectory, true);

        logger.info("");
        boolean extracted = extractionTarget.exists();
        boolean extractionUpToDate = false;
        if (extracted) {
            // The baseline is stamped with the current time when it is created, so the extraction
            // turns stale only once the media file is written after it. For example, with the
            // baseline at t=100 and the media rewritten at t=120, 100 >= 120 is false, and the
            // directory is deleted and extracted again.
            extractionUpToDate = originalConfigFile.lastModified() >= mediaFile.lastModified();
            if (!extractionUpToDate) {
                logger.info("Media file has been rebuilt");
                FileUtils.deleteRecursively(extractionTarget);
                extracted = false;
            } else {
                logger.info("Extracted files are up to date");
            }
        }

        if (!extracted) {
            logger.info("Extracting media file to " + Markup.filePath(extractionTarget.getPath()));
            // Windows runs the media file directly with the extract-and-exit argument. Other
            // non-macOS systems run it through /bin/sh. macOS mounts the image and copies its
            // contents.
            if (Util.isWindows()) {
                extractInstaller(mediaFile, false);
            } else {
                if (Util.isMacOS()) {
                    copyMountedMedia(mediaFile, extractionTarget);
                    configDirectory = getAppDirectory(extractionTarget, true);
                    configFile = getConfigFile(configDirectory, false);
                    originalConfigFile = getConfigFile(configDirectory, true);
                } else {
                    extractInstaller(mediaFile, true);
                }
            }
            // Any old baseline is removed first, because File.renameTo does not replace an
            // existing target on every platform. The freshly extracted config then becomes the new
            // baseline.
            originalConfigFile.delete();
            if (!configFile.exists()) {
                throw new BuildException("The config file " + configFile + " does not exist");
            }
            configFile.renameTo(originalConfigFile);
            // Touching the baseline records the extraction time that the staleness check above
            // compares against.
            originalConfigFile.setLastModified(System.currentTimeMillis());
        }
        // Runs on every call, even when the extraction is reused, so configuration changes take
        // effect without extracting again. The merge must come after the copy because it reads the
        // config file present in the directory at that point.
        copyConfigFiles(configDirectory, builder);
        mergeConfigFiles(originalConfigFile, configFile);
        startInstaller(mediaFile, logger, extractionTarget, configDirectory);
    }

    /**
     * The copy must finish before unmounting, because the mounted directory is gone afterwards.
     */
    private static void copyMountedMedia(File mediaFile, File extractionTarget) throws IOException, InterruptedException, BuildException {
        File mountedDir = mountMediaFile(mediaFile);
        extractionTarget.mkdir();
        FileUtils.copyTree(mountedDir, extractionTarget);
        unmountMediaFile(mountedDir);
    }

    /**
     * Walks up from the config directory to the nearest ancestor whose name ends in ".app", for
     * example from X.app/Contents/Resources/app to X.app. Reaching the filesystem root without
     * finding one is a build error.
     */
    private static File findAppBundle(File configDirectory) throws BuildException {
        File file = configDirectory;
        while (file != null && !file.getName().endsWith(".app")) {
            file = file.getParentFile();
        }
        if (file == null) {
            throw new BuildException("Could not find installer bundle");
        }
        return file;
    }

    private static File getConfigFile(File configDirectory, boolean original) {
        return new File(configDirectory, "i4jparams.conf" + (original ? ".orig" : ""));
    }

    /**
     * With extracted false, a missing or ambiguous bundle is tolerated and the target itself is
     * returned, which is what the call made before extraction needs. With extracted true, exactly
     * one ".app" entry is required. Outside macOS the extraction target is itself the config
     * directory.
     */
    private static File getAppDirectory(File extractionTarget, boolean extracted) throws BuildException {
        File configDirectory;
        if (Util.isMacOS()) {
            File appDirectory;
            File[] files = extractionTarget.listFiles((File dir, String name) -> name.endsWith(".app"));
            if (files != null && files.length == 1) {
                appDirectory = files[0];
            } else if (extracted) {
                throw new BuildException("Expected one application bundle in extracted media file directory " + extractionTarget);
            } else {
                return extractionTarget;
            }
            configDirectory = new File(appDirectory, "Contents/Resources/app/");
        } else {
            configDirectory = extractionTarget;
        }
        return configDirectory;
    }

    private static File identity(File extractionTarget) {
        return extractionTarget;
    }

    /**
     * The mount root "<media>.dir" is wiped and recreated, so after hdiutil attaches the image its
     * only entry should be the mount point, which is returned.
     */
    private static File mountMediaFile(File mediaFile) throws IOException, InterruptedException, BuildException {
        File mountRoot = new File(mediaFile.getPath() + ".dir");
        FileUtils.deleteRecursively(mountRoot);
        if (!mountRoot.mkdir()) {
            throw new BuildException("Could not create " + mountRoot);
        }
        Process p = new ProcessBuilder("/usr/bin/hdiutil", "attach", mediaFile.getPath(), "-mountroot", mountRoot.getPath()).start();
        final StringBuffer buffer = new StringBuffer();
        // The tool's output is captured so that a non-zero exit can report its message.
        ProcessStreamCapture.capture(p, buffer, false);
        p.waitFor();
        if (p.exitValue() != 0) {
            throw new BuildException("Could not mount media file with message:\n\n" + buffer.toString());
        }
        File[] files = mountRoot.listFiles();
        if (files == null || files.length != 1) {
            throw new BuildException("Expected a single directory in directory " + mountRoot);
        }
        return files[0];
    }

    private static void unmountMediaFile(File mountedDir) throws IOException, InterruptedException, BuildException {
        Process p = new ProcessBuilder("umount", mountedDir.getPath()).start();
        final StringBuffer buffer = new StringBuffer();
        ProcessStreamCapture.capture(p, buffer, false);
        p.waitFor();

        if (p.exitValue() != 0) {
            throw new BuildException("Could not unmount media file with message:\n\n" + buffer.toString());
        }
        // The mount root created by mountMediaFile is removed as well. Ten attempts 200 ms apart
        // give up after about 2 seconds.
        File mountRoot = mountedDir.getParentFile();
        for (int i = 0; i < 10; i++) {
            if (mountRoot.delete()) {
                return;
            }
            // Retry, the mount directory may not be deletable right after unmounting.
            Thread.sleep(200);
        }
        throw new BuildException("Could not delete " + mountRoot);
    }

    /**
     * Blocks until the media file process exits and turns any non-zero exit code into a
     * BuildException that carries the captured output.
     */
    private static void extractInstaller(File mediaFile, boolean useShell) throws IOException, InterruptedException, BuildException {
        List<String> args = new ArrayList<>();
        args.add(mediaFile.getPath());
        args.add("__i4j_extract_and_exit");
        ProcessBuilder pb = createProcessBuilder(args, useShell);
        Process p = pb.start();
        final StringBuffer buffer = new StringBuffer();
        ProcessStreamCapture.capture(p, buffer, false);
        p.waitFor();

        if (p.exitValue() != 0) {
            throw new BuildException("Extracting installer failed with message:\n\n" + buffer.toString());
        }
    }

    /**
     * The process is started and its streams are captured, but it is not waited for, so the
     * installer keeps running after this returns. On macOS the target is opened through "open -n",
     * which starts a new instance. Elsewhere the language-restart argument comes before extraArgs.
     */
    private static void launchProcess(File mediaFile, File configDirectory, List<String> extraArgs, boolean useShell) throws IOException {
        List<String> args = new ArrayList<>();
        if (Util.isMacOS()) {
            args.add("/usr/bin/open");
            args.add("-n");
        }
        args.add(mediaFile.getPath());
        if (!Util.isMacOS()) {
            args.add("__i4j_lang_restart");
        }
        args.addAll(extraArgs);
        ProcessBuilder pb = createProcessBuilder(args, useShell);
        Process child = pb
                .directory(configDirectory)
                .start();

        ProcessStreamCapture.capture(child);
    }

    /**
     * Inserts /bin/sh at the front of the caller's list in place, so args must be mutable. For
     * example, [media, __i4j_extract_and_exit] becomes [/bin/sh, media, __i4j_extract_and_exit].
     */
    private static ProcessBuilder createProcessBuilder(List<String> args, boolean useShell) {
        if (useShell) {
            args.add(0, "/bin/sh");
        }
        ProcessBuilder pb = new ProcessBuilder(args);
        return pb;
    }

    private static void copyConfigFiles(File configDirectory, InstallerBuilder builder) throws IOException {
        builder.getLogger().info("Copying new configuration files");
        FileUtils.copyFile(new File(builder.getMediaFile(), "i4jruntime.jar"), new File(identity(configDirectory), "i4jruntime.jar"));
        // Exports a root entry newly created by the builder into the config directory, using the
        // debug builder's file-mode function.
        TreeExporter.exportTree(builder.createRootEntry(), configDirectory, true, DebugInstallerBuilder.FILE_MODE_FUNCTION);
    }

    private static void mergeConfigFiles(File originalConfigFile, File configFile) throws IOException, BuildException {
        Document orgConf = readDocument(originalConfigFile);
        Element orgRootNode = orgConf.getRootElement();

        Document conf = readDocument(configFile);
        Element rootNode = conf.getRootElement();

        // The original section is cloned into the position of the new one before the new one is
        // removed, so document order is kept. For example, if launchers is the third child, the
        // original launchers element becomes the third child.
        for (String name : MERGED_SECTIONS) {
            Element orgSection = orgRootNode.getChild(name);
            Element section = rootNode.getChild(name);
            rootNode.addContent(rootNode.indexOf(section), orgSection.clone());
            rootNode.removeContent(section);
        }

        Format format = Format.getPrettyFormat();
        // TRIM_FULL_WHITE drops text that is only whitespace, so indentation carried over in the
        // parsed documents is replaced by the pretty printer's own.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outputter = new XMLOutputter(format);
        try (FileOutputStream os = new FileOutputStream(configFile)) {
            outputter.output(conf, os);
        }
    }

    /**
     * Parses any config file into a JDOM document, despite the parameter name, and wraps parse
     * errors in BuildException.
     */
    private static Document readDocument(File originalConfigFile) throws IOException, BuildException {
        SAXBuilder builder;
        Document orgConf;
        try (FileInputStream fis = new FileInputStream(originalConfigFile)) {
            BufferedInputStream bis = new BufferedInputStream(fis);
            builder = new SAXBuilder();
            // Do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            try {
                orgConf = builder.build(bis);
            } catch (JDOMException e) {
                throw new BuildException(e);
            }
        }
        return orgConf;
    }

    private static void startInstaller(File mediaFile, Logger2 logger, File extractionTarget, File configDirectory) throws IOException, BuildException {
        logger.info("Starting installer");

        // On Windows, the text of unextracted.txt in the extraction directory is passed to the
        // launcher as a system property. On every platform the working directory is the extraction
        // target.
        if (Util.isWindows()) {
            launchProcess(mediaFile, extractionTarget, Collections.singletonList(
                    "-J-Dexe4j.unextractedPositionRestart="
                            + FileUtils.readFileText(new File(extractionTarget, "unextracted.txt"))
            ), false);
        } else {
            if (Util.isMacOS()) {
                // On macOS the app bundle found above the config directory is opened instead of
                // the media file.
                File appBundle = findAppBundle(configDirectory);
                launchProcess(appBundle, extractionTarget, Collections.emptyList(), false);
            } else {
                launchProcess(mediaFile, extractionTarget, Collections.emptyList(), true);
            }
        }
        logger.info("");
        logger.info(Markup.emphasis("Note: ") + "When you change files, you have to rebuild the media file, "
                + "otherwise you will not see those changes in the installer test.");
    }
}
