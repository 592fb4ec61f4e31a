/*
 * Writes a Debian binary package as an ar archive to the given stream. Entries added before finish
 * go straight into a compressed tar held in a temporary file. The tar writer reports each entry's
 * digest for the md5sums list, and payload files can also be recorded as conffiles. finish then
 * writes three ar members in order: the format marker, a gzip control tar built from the collected
 * metadata and scripts, and the data tar copied back from the temporary file. Progress is split so
 * that building the data tar covers the first 80% and copying it into the ar covers the rest.
 */
package com.install4j.deb;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.Strings;
import com.melmedor.Logger2;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveSink.CancelCheck;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.install4j.archive.PackageArchiveBuilder;
import com.install4j.tar.TarWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.jetbrains.annotations.NotNull;

public class DebArchiveWriter extends ArchiveBuilder implements PackageArchiveBuilder {

    /**
     * Architecture value for a package whose contents fit any machine; any other architecture
     * string is written to the control file unchanged.
     */
    public static final String ARCHITECTURE_ALL = "all";
    
    private final OutputStream output;
    private final boolean useBzip2;
    private final TarWriter dataCompressor;
    private final File dataFile;
    private final ChainedRange dataProgress;
    private final String packageName;
    private final String version;
    private final String maintainer;
    private final String description;
    private final String architecture;
    /**
     * Stays null unless conffiles collection was requested; addEntry and buildControlArchive use
     * the null to decide whether to record and emit the list.
     */
    private final StringBuilder conffiles;
    private final String depends;
    /**
     * One line per data entry: the digest in hex, two spaces, then the entry name. It is filled by
     * the tar writer's digest callback.
     */
    private final StringBuilder md5sums = new StringBuilder();
    /**
     * Script bodies for the control tar. When unset, postinst and prerm fall back to a bare shell
     * header, while preinst and postrm are left out.
     */
    private String preinstScript;
    private String postinstScript;
    private String prermScript;
    private String postrmScript;

    /**
     * Opens the temporary data file right away, so the compressing tar writer is ready before the
     * first addEntry. packageName and version must be non-null, and depends must be non-null
     * because buildControlFile calls isEmpty on it.
     */
    public DebArchiveWriter(OutputStream output, ChainedRange progressRange, CancelCheck cancelCheck, Logger2 logger,
                            boolean useBzip2, String packageName, String version, String majorReleaseVersion,
                            String maintainerName, String maintainerEmail, String depends, String description,
                            String architecture, boolean preserveSymlinks, boolean collectConffiles) throws IOException {
        super(progressRange, cancelCheck, logger);
        this.output = output;
        this.useBzip2 = useBzip2;
        this.depends = depends;
        this.description = description;
        this.architecture = architecture;
        this.conffiles = collectConffiles ? new StringBuilder() : null;
        // The email is added in angle brackets only when it has non-blank text. Name N with email
        // E gives "N <E>", and a blank email gives just "N".
        this.maintainer = maintainerName + (maintainerEmail != null && maintainerEmail.trim().length() > 0 ? " <" + maintainerEmail + ">" : "");
        // Letters are lowercased and underscores become hyphens, so "My_App" becomes "my-app".
        this.packageName = packageName.toLowerCase().replace('_', '-');
        // With a major release value, the version keeps its hyphens and the release part loses
        // them: version "1_2-rc" with release "3-1" gives "1.2-rc-3.1". Without one, "1_2-rc"
        // becomes "1.2.rc".
        if (majorReleaseVersion != null && !majorReleaseVersion.isEmpty()) {
            this.version = DebArchiveWriter.toDebianName(version, false) + "-" + DebArchiveWriter.toDebianName(majorReleaseVersion, true);
        } else {
            this.version = DebArchiveWriter.toDebianName(version, true);
        }
        // An ar member header needs the member's size before its bytes, so the data tar is
        // compressed into a temporary file first and copied into the ar in finish.
        dataFile = File.createTempFile("i4jdeb", "data");
        OutputStream dataOutput = new BufferedOutputStream(new FileOutputStream(dataFile));
        if (useBzip2) {
            dataOutput = new BZip2CompressorOutputStream(dataOutput);
        } else {
            dataOutput = new GZIPOutputStream(dataOutput);
        }
        // The tar writer gets the 0 to 0.8 share of the progress range. The null checks let
        // callers pass no range at all.
        dataCompressor = new TarWriter(dataOutput, progressRange == null ? null : new ChainedRange(0, 0.8f, progressRange),
                cancelCheck, logger, true, preserveSymlinks);
        // buildControlArchive reads md5sums only after dataCompressor.finish has run.
        dataCompressor.setDigestConsumer((digest, name) -> md5sums.append(toHex(digest)).append("  ").append(name).append('\n'));
        dataProgress = progressRange == null ? null : new ChainedRange(0.8f, 1f, progressRange);
    }

    @NotNull
    private static String toDebianName(String name, boolean replaceHyphens) {
        String result = name.replace('_', '.');
        if (replaceHyphens) {
            result = result.replace('-', '.');
        }
        return result;
    }

    @Override
    public void setPostInstallScript(String infoMessage) {
        postinstScript = infoMessage;
    }

    @Override
    public void setPreUninstallScript(String warningMessage) {
        // Stores the text that becomes the prerm member, word for word.
        prermScript = warningMessage;
    }

    @Override
    public void setPostUninstallScript(String errorMessage) {
        // Stores the text for the postrm member, which is written only when this is non-null.
        postrmScript = errorMessage;
    }

    @Override
    public void setPreInstallScript(String debugMessage) {
        // Stores the text for the preinst member, which is written only when this is non-null.
        preinstScript = debugMessage;
    }

    @Override
    public void setFixedTimestamp(long s) {
        super.setFixedTimestamp(s);
        dataCompressor.setFixedTimestamp(s);
    }

    @Override
    public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
        boolean added = dataCompressor.addEntry(entry);
        if (added && conffiles != null && entry instanceof FileEntry && ((FileEntry) entry).hasPayload()) {
            conffiles.append(entry.getPath()).append('\n');
        }
        return added;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();
        dataCompressor.finish();
        ArArchiveOutputStream arOut = new ArArchiveOutputStream(output);
        byte[] debianBinary = "2.0\n".getBytes(StandardCharsets.UTF_8);
        arOut.putArchiveEntry(new ArArchiveEntry("debian-binary", debianBinary.length));
        arOut.write(debianBinary);
        File controlTarFile = buildControlArchive();
        writeArEntry(arOut, controlTarFile, "control.tar.gz", null);
        // Each temporary file is deleted right after its bytes are copied into the ar.
        controlTarFile.delete();
        writeArEntry(arOut, dataFile, useBzip2 ? "data.tar.bz2" : "data.tar.gz", dataProgress);
        dataFile.delete();
        // Closes the last member, then the ar stream.
        arOut.closeArchiveEntry();
        arOut.close();
    }

    /**
     * Builds the gzip control tar in a temporary file. control, md5sums, postinst and prerm are
     * always written, with the default header used for unset scripts. conffiles is written only
     * when collected and non-empty, and postrm and preinst only when set.
     */
    private File buildControlArchive() throws IOException {
        File controlTarFile = File.createTempFile("i4jdeb", "control");
        TarArchiveOutputStream controlTar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(controlTarFile)));
        writeTarEntry(controlTar, "control", false, buildControlFile());
        writeTarEntry(controlTar, "md5sums", false, md5sums.toString());
        if (conffiles != null && conffiles.length() > 0) {
            writeTarEntry(controlTar, "conffiles", false, conffiles.toString());
        }
        writeTarEntry(controlTar, "postinst", true, postinstScript == null ? SHELL_SCRIPT_HEADER : postinstScript);
        writeTarEntry(controlTar, "prerm", true, prermScript == null ? SHELL_SCRIPT_HEADER : prermScript);
        if (postrmScript != null) {
            writeTarEntry(controlTar, "postrm", true, postrmScript);
        }
        if (preinstScript != null) {
            writeTarEntry(controlTar, "preinst", true, preinstScript);
        }
        controlTar.close();
        return controlTarFile;
    }

    /**
     * Content is encoded as UTF-8 first so the declared tar size matches the bytes written.
     * Executable entries get mode 0755, the others keep the library's default mode, and all are
     * owned by root by name.
     */
    private static void writeTarEntry(TarArchiveOutputStream tar, String name, boolean executable, String content) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        TarArchiveEntry controlEntry = new TarArchiveEntry(name);
        if (executable) {
            controlEntry.setMode(0755);
        }
        controlEntry.setSize(bytes.length);
        controlEntry.setUserName("root");
        controlEntry.setGroupName("root");
        tar.putArchiveEntry(controlEntry);
        tar.write(bytes);
        tar.closeArchiveEntry();
    }

    /**
     * Copies a temporary file into a new ar member, whose size the entry takes from the file. A
     * null range, as for the control member, skips progress reporting but still checks for
     * cancellation on each chunk.
     */
    private void writeArEntry(ArArchiveOutputStream arOut, File controlTarFile, String name, final ChainedRange progressRange) throws IOException, InterruptedException {
        arOut.putArchiveEntry(new ArArchiveEntry(controlTarFile, name));
        FileInputStream controlIn = new FileInputStream(controlTarFile);
        final long totalSize = controlTarFile.length();
        FileUtils.copyStream(controlIn, arOut, new FileUtils.ProgressListener() {
            long bytesCopied = 0;

            // The fraction is cumulative bytes over the file length, so 3 MB of 4 MB moves the
            // range to 0.75. The listener stops the copy once the build is cancelled.
            public void progressPerformed(long delta) throws InterruptedException {
                bytesCopied += delta;
                if (progressRange != null) {
                    progressRange.interpolate((float) bytesCopied / (float) totalSize);
                }
                checkCancelled();
            }
        });
        controlIn.close();
    }

    /**
     * Assembles the control stanza. Installed-Size is the tar writer's total in whole KiB, rounded
     * down, so 5000 bytes give 4.
     */
    private String buildControlFile() {
        StringBuilder control = new StringBuilder();
        control.append("Package: ").append(packageName).append('\n');
        control.append("Version: ").append(version).append('\n');
        control.append("Installed-Size: ").append(dataCompressor.getTotalSize() / 1024L).append('\n');
        control.append("Priority: optional\n");
        control.append("Architecture: ").append(architecture).append("\n");
        control.append("Maintainer: ").append(maintainer).append('\n');
        if (!depends.isEmpty()) {
            control.append("Depends: ").append(depends).append('\n');
        }
        // The English locale keeps day and month names in English whatever the default locale is.
        // The date is the current time.
        control.append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(new Date())).append('\n');
        // The description falls back to the package name when none is given.
        String descString = packageName;
        if (description != null && !description.isEmpty()) {
            descString = description;
        }
        // No space follows the colon here. The text from wrapText, called with width 63 and a
        // single-space string, is appended directly.
        control.append("Description:").append(Strings.wrapText(descString, 63, " ")).append('\n');
        // The blank line ends the stanza.
        control.append('\n');
        return control.toString();
    }

    /**
     * Default body for postinst and prerm: a shebang line followed by a blank line.
     */
    private static final String SHELL_SCRIPT_HEADER = "#!/bin/sh\n\n";

}
