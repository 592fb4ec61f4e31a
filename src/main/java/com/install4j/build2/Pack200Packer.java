/*
 * Converts jar files to Pack200 form in temporary files, caching each result by canonical source
 * file so a jar is packed once per instance. packFiles walks a TreeNode2 tree and collects jars
 * that need packing, skipping those with a sibling .nopack marker and, if configured, signed jars.
 * It packs them serially or on a small thread pool, points each node at its packed file, and
 * returns a map from node to original file. packJar runs the packer with fixed properties plus
 * pass-file options read from a sibling .packoptions file. Progress goes through PackProgress,
 * whose atomic counter is shared by parallel tasks.
 */
package com.install4j.build2;

import com.welneria.internal.io.CountingOutputStream;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.install4j.build.MediaFileBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.ZipException;

import org.jetbrains.annotations.Nullable;

public class Pack200Packer {
    /**
     * Canonical source jar to packed temp file, kept across packFiles calls. Only packIfNeeded
     * adds to it.
     */
    private Map<File, File> packedCache = new HashMap<>();
    private MediaFileBuilder config;
    /**
     * When true, every jar is packed with segment limit -1; signed jars get -1 regardless.
     */
    private final boolean segmentLimitOff;
    private final File tempDir;
    private final boolean skipSigned;
    /**
     * Keyed by the file as passed in, not its canonical form.
     */
    private final Map<File, Boolean> signedCache = new HashMap<>();

    public Pack200Packer(MediaFileBuilder config, boolean segmentLimitOff, File tempDir) {
        this.config = config;
        this.segmentLimitOff = segmentLimitOff;
        this.tempDir = tempDir;
        this.skipSigned = config.getProjectConfig().getApplicationsSection().isExcludeSignedFromPacking();
    }

    public Map<TreeNode2, File> packFiles(TreeNode2 root, Logger2 logger, boolean skipSymlinkRelocatable, ChainedRange packProgressRange) throws IOException, InterruptedException, BuildException {
        Map<TreeNode2, File> originalFiles = new HashMap<>();

        logger.pushNestedScope("  ");
        try {
            List<TreeNode2> filesToPack = new ArrayList<>();
            // Cache hits are recorded during collection and are neither repacked nor counted in
            // the size total.
            long totalPackSize = collectPackFiles(filesToPack, root, originalFiles, skipSymlinkRelocatable);
            PackProgress packProgress = new PackProgress(0f, 1f, packProgressRange, totalPackSize);
            if (!filesToPack.isEmpty()) {
                logger.info("Applying Pack200 to " + filesToPack.size() + " file" + (filesToPack.size() > 1 ? "s" : "") + ":");
                logger.pushNestedScope("  ");
                try {
                    // The packThreads property defaults to 2 on a multi-processor machine and 1
                    // otherwise. The pool is used only when there are more than one thread and
                    // more than one file.
                    int packThreads = config.getIntProperty("packThreads", Runtime.getRuntime().availableProcessors() > 1 ? 2 : 1);
                    if (packThreads > 1 && filesToPack.size() > 1) {
                        ExecutorService executorService = Executors.newFixedThreadPool(packThreads);
                        // invokeAll blocks until every task has finished or failed.
                        List<Future<Object>> results = executorService.invokeAll(createPackTasks(filesToPack, originalFiles, logger, packProgress));
                        Iterator<Future<Object>> iter = results.iterator();
                        while (iter.hasNext()) {
                            Future<Object> f = iter.next();
                            try {
                                // The first failed future in list order decides the exception. IO,
                                // runtime and error causes are rethrown as they are; other checked
                                // causes such as BuildException or InterruptedException are
                                // wrapped in RuntimeException.
                                f.get();
                            } catch (ExecutionException e) {
                                if (e.getCause() instanceof IOException) {
                                    throw (IOException) e.getCause();
                                } else if (e.getCause() instanceof RuntimeException) {
                                    throw (RuntimeException) e.getCause();
                                } else if (e.getCause() instanceof Error) {
                                    throw (Error) e.getCause();
                                } else {
                                    throw new RuntimeException(e.getCause());
                                }
                            }
                        }
                        executorService.shutdown();
                    } else {
                        for (TreeNode2 treeNode2 : filesToPack) {
                            File origFile = treeNode2.getFile();
                            File tempPackedFile = packIfNeeded(origFile, logger, packProgress);
                            if (tempPackedFile != null) {
                                recordPacked(originalFiles, treeNode2, tempPackedFile);
                            }
                        }
                    }
                } finally {
                    logger.popScope();
                }
            }
        } finally {
            logger.popScope();
        }

        return originalFiles;
    }

    /**
     * Synchronized because pool tasks call it concurrently and share the originalFiles HashMap.
     * The original file is stored before the node is switched to the packed file.
     */
    private synchronized void recordPacked(Map<TreeNode2, File> originalFiles, TreeNode2 treeNode2, File tempPackedFile) {
        originalFiles.put(treeNode2, treeNode2.getFile());
        treeNode2.setFile(tempPackedFile);
    }

    private List<Callable<Object>> createPackTasks(final List<TreeNode2> filesToPack, final Map<TreeNode2,File> originalFiles, final Logger2 logger, final PackProgress packProgress) {
        List<Callable<Object>> result = new ArrayList<>();

        // largest files first
        filesToPack.sort((o1, o2) -> {
            long newSize = o2.getSize() - o1.getSize();
            if (newSize > 0) {
                return 1;
            }
            if (newSize < 0) {
                return -1;
            }
            return 0;
        });

        for (TreeNode2 treeNode2 : filesToPack) {
            result.add(() -> {
                File packedFile = packIfNeeded(treeNode2.getFile(), logger, packProgress);
                if (packedFile != null) {
                    recordPacked(originalFiles, treeNode2, packedFile);
                }
                return null;
            });
        }
        return result;
    }

    private long collectPackFiles(List<TreeNode2> filesToPack, TreeNode2 toScan, Map<TreeNode2, File> originalFiles, boolean skipSymlinkRelocatable) throws IOException, BuildException {
        long totalPackSize = 0;
        for (Iterator i = toScan.getChildren().iterator(); i.hasNext(); ) {
            TreeNode2 treeNode2 = (TreeNode2) i.next();
            // With the flag set, symlink-resolvable nodes and, for directories, their whole
            // subtree are skipped.
            if (skipSymlinkRelocatable && treeNode2.isSymlinkResolvable()) {
                continue;
            }
            if (treeNode2.isDirectory()) {
                totalPackSize += collectPackFiles(filesToPack, treeNode2, originalFiles, skipSymlinkRelocatable);
            } else {
                if (needsPacking(treeNode2.getFile())) {
                    // check packed file cache
                    File packedCacheEntry = packedCache.get(treeNode2.getFile().getCanonicalFile());
                    if (packedCacheEntry != null) {
                        recordPacked(originalFiles, treeNode2, packedCacheEntry);
                    } else {
                        filesToPack.add(treeNode2);
                        // The estimate is three times the jar length, while packJar advances by
                        // six times the bytes written. For a 10 MB jar the total is 30 MB, and 5
                        // MB of packed output advances the counter by 30 MB.
                        totalPackSize += treeNode2.getFile().length() * 3;
                    }
                }
            }
        }
        return totalPackSize;
    }

    /**
     * All three must hold: the path ends in .jar, no <name>.nopack file sits beside it, and either
     * signed jars are not excluded or the jar is unsigned.
     */
    private boolean needsPacking(File file) throws IOException, BuildException {
        return file.getPath().endsWith(".jar")
                && !new File(file.getParent(), file.getName() + ".nopack").isFile()
                && (!skipSigned || !isSignedJar(file));
    }

    private boolean isSignedJar(File f) throws BuildException {
        Boolean result = signedCache.get(f);
        if (result == null) {
            result = containsDigests(f, config);
            signedCache.put(f, result);
        }
        return result;
    }

    /**
     * A jar counts as signed when any per-entry manifest attribute name ends in "Digest". The jar
     * is opened without verification. On IOException this throws BuildException if config is
     * non-null and its failOnPack200 property is true; otherwise it prints the trace and returns
     * false.
     */
    public static boolean containsDigests(File f, MediaFileBuilder config) throws BuildException {
        boolean result = false;
        try (JarFile jarFile = new JarFile(f, false)) {
            Manifest manifest = jarFile.getManifest();
            if (manifest != null && manifest.getEntries() != null) {
                outer:
                for (Attributes attributes : manifest.getEntries().values()) {
                    for (Object keyObject : attributes.keySet()) {
                        String name = keyObject.toString();
                        if (name.endsWith("Digest")) {
                            result = true;
                            break outer;
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (config != null && config.getBooleanProperty("failOnPack200", false)) {
                throw new BuildException(e);
            } else {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Packs through the cache like packFiles, but without progress reporting; returns null when
     * the file needs no packing or is not a valid zip.
     */
    public File packFile(File file, Logger2 logger) throws IOException, InterruptedException, BuildException {
        return packIfNeeded(file, logger, null);
    }

    /**
     * Bypasses the cache. Options come from the .packoptions file beside folderWithOptions, and
     * that folder's name is logged. The temp file is deleted and null returned when the jar is not
     * a valid zip.
     */
    public File packToTempFile(File jarFile, File folderWithOptions, File parentDir, Logger2 logger) throws IOException, BuildException, InterruptedException {
        File result = File.createTempFile("i4j", ".packed", parentDir);
        List<String> options = readPackOptions(folderWithOptions, logger);
        if (!packJar(jarFile, folderWithOptions.getName(), result, options, logger, null)) {
            result.delete();
            result = null;
        }
        return result;
    }

    private boolean packJar(File jarFile, String displayName, File targetFile, List<String> options, Logger2 logger, final PackProgress progress) throws IOException, InterruptedException, BuildException {
        // Checked before every jar, so a cancel stops packing between jars.
        if (config.isCanceled()) {
            throw new InterruptedException();
        }

        JarFile jar;
        try {
            // A ZipException means the file is not a readable jar; false tells callers to delete
            // the target.
            jar = new JarFile(jarFile, false);
        } catch (ZipException e) {
            return false;
        }

        OutputStream jarOStream = new BufferedOutputStream(new CountingOutputStream(new FileOutputStream(targetFile), progressBytes -> {
            if (progress != null) {
                logger.onProgress(null, progress.advance(progressBytes * 6L));
            }
        }));
        Pack200.Packer packer = Pack200.newPacker();
        SortedMap<String, String> p = packer.properties();
        // Signed jars and the instance-wide switch both force segment limit -1.
        if (isSignedJar(jarFile) || segmentLimitOff) {
            p.put(Pack200.Packer.SEGMENT_LIMIT, "-1");
        }
        p.put("com.sun.java.util.jar.pack.max.class.minver", "0");
        p.put("com.sun.java.util.jar.pack.max.class.majver", "53");
        // Pass-file slots 0 and 1 are taken here, which is why applyPackOptions numbers user
        // entries from 2.
        p.put("pack.pass.file.0", "META-INF/versions");
        p.put("pack.pass.file.1", "module-info.class");

        p.put("pack.class.attribute.SourceDebugExtension", "");

        // User options are applied after the defaults and can only add pass files from slot 2
        // upward, so they cannot replace the two fixed entries.
        applyPackOptions(p, options, logger);


        try {
            packer.pack(jar, jarOStream);
        } catch (IllegalArgumentException e) {
            // Rewrapped so the message names the jar that failed.
            throw new IllegalArgumentException("could not pack " + jar.getName() + ": " + e.getMessage(), e);
        }
        jar.close();
        jarOStream.close();
        // The packed file keeps the source jar's modification time.
        targetFile.setLastModified(jarFile.lastModified());
        logger.info("Packed " + displayName);
        return true;
    }

    /**
     * Each line adds the next pass-file slot: "-Pfoo/bar" then "--pass-file=baz" give
     * pack.pass.file.2=foo/bar and pack.pass.file.3=baz. Any other line, including a blank one,
     * only logs a warning.
     */
    private void applyPackOptions(SortedMap<String, String> p, List<String> options, Logger2 logger) {
        if (options != null) {
            int passFileNo = 2;
            for (String option : options) {
                if (option.startsWith("-P")) {
                    p.put("pack.pass.file." + (passFileNo++), option.substring(2));
                } else if (option.startsWith("--pass-file=")) {
                    p.put("pack.pass.file." + (passFileNo++), option.substring(12));
                } else {
                    logger.warning("Unknown pack200 option: " + option, "unknownPack200Option");
                }
            }
        }
    }

    private File packIfNeeded(File file, Logger2 logger, PackProgress packProgress) throws IOException, InterruptedException, BuildException {
        if (!needsPacking(file)) {
            return null;
        }

        // Options are read next to the path as given, before canonicalization, so a .packoptions
        // file beside a symlink is still found.
        List<String> options = readPackOptions(file, logger);

        // the cache is keyed by the canonical file, so each file is packed only once
        file = file.getCanonicalFile();
        File tempPackedFile = packedCache.get(file);
        if (tempPackedFile == null) {
            // Created in tempDir and deleted if packing fails. On success it is kept in the cache
            // and marked for deletion when the JVM exits.
            tempPackedFile = File.createTempFile("i4j", ".packed", tempDir);
            if (!packJar(file, file.getName(), tempPackedFile, options, logger, packProgress)) {
                tempPackedFile.delete();
                return null;
            } else {
                tempPackedFile.deleteOnExit();
                packedCache.put(file, tempPackedFile);
            }
        }
        return tempPackedFile;
    }

    /**
     * Bypasses the cache and logs the jar's own name; the target is deleted when the jar is not a
     * valid zip.
     */
    public File packInto(File jarFile, File targetFile, Logger2 logger, PackProgress progress) throws IOException, InterruptedException, BuildException {
        // no pack options are applied here
        if (packJar(jarFile, jarFile.getName(), targetFile, null, logger, progress)) {
            return targetFile;
        } else {
            targetFile.delete();
            return null;
        }
    }

    @Nullable
    private static List<String> readPackOptions(File origFile, Logger2 logger) {
        List<String> options = null;
        File optionsFile = new File(origFile.getParent(), origFile.getName() + ".packoptions");
        if (optionsFile.isFile()) {
            try {
                options = Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger.warning("Could not read pack200 options from " + optionsFile.getAbsolutePath() + ": " + e.toString(), "pack200OptionsFileNotReadable");
            }
        }
        return options;
    }

    public boolean hasSegmentLimit() {
        return !segmentLimitOff;
    }

    /**
     * True once any jar has been packed through packIfNeeded; packToTempFile and packInto do not
     * count.
     */
    public boolean hasPackedFiles() {
        return !packedCache.isEmpty();
    }

    /**
     * Progress range whose done counter is atomic, so advance calls from several pack threads do
     * not lose updates. total is fixed at construction.
     */
    public static class PackProgress extends ChainedRange {
        private final long total;
        private AtomicLong done = new AtomicLong();

        public PackProgress(float from, float to, ChainedRange parent, long total) {
            super(from, to, parent);
            this.total = total;
        }

        /**
         * Adds num to the shared counter and maps done/total into this range; 30 done of 60 total
         * yields the range's midpoint.
         */
        public float advance(long num) {
            long done = this.done.addAndGet(num);
            return interpolate(1f*done/total);
        }
    }

    private static long readUncompressedSize(File file) throws IOException {
        if (file.length() >= 6) {
            try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                int magic = dis.readInt();
                if (magic == 0xCAFED00D) {
                    readPackLength(dis);
                    return readPackLength(dis);
                }
            }
        }
        return 0;
    }

    private static long readPackLength(DataInput dis) throws IOException {
        long x = 0;
        int s = 0;
        while (true) {
            long b = dis.readUnsignedByte();
            x += b << s;
            if ((b & 0xc0) != 0xc0) {
                break;
            }
            s += 6;
            if (s >= 30) {
                break;
            }
        }
        return x;
    }
}
