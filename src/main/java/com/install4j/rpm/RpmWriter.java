/*
 * Gathers archive entries and package metadata, then on finish emits a complete RPM: lead,
 * signature, and then header plus gzip-compressed cpio payload. finish works in passes over one
 * temp file. The first pass writes the uncompressed cpio to count its size. The second overwrites
 * the file with the metadata header and the compressed payload, taking a SHA-256 digest of the
 * compressed bytes for the metadata. The header is then rewritten in place while SHA-1 and SHA-256
 * are taken over it, and an MD5 is taken over the whole file. Finally the lead, the signature
 * built from these values, and the temp file are copied to the output stream.
 */
package com.install4j.rpm;

import com.welneria.internal.io.CountingOutputStream;
import com.welneria.internal.io.DigestOutputStream2;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.install4j.encoding.TempFileDataSource.NullOutputStream2;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.ArchiveSink.CancelCheck;
import com.install4j.archive.PackageArchiveBuilder;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.cpio.CpioArchiveWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

public class RpmWriter extends ArchiveBuilder implements PackageArchiveBuilder {
    private DataOutputStream out;
    private String packageName;
    private RpmPackageBuilder metadata;
    private final boolean compress;

    public static final String DEFAULT_OS = "linux";
    public static final String DEFAULT_ARCH = "i386";

    public RpmWriter(String name, String summary, String description, String osName, String arch,
                     String leadName, OutputStream out, boolean compress,
                     CancelCheck cancelCheck, Logger2 listener, ChainedRange progressRange) throws IOException {
        super(progressRange, cancelCheck, listener, false);
        this.compress = compress;
        packageName = leadName;
        // Buffered and wrapped so the lead, the signature and the copied archive all go through
        // this one stream, which finish closes.
        this.out = new DataOutputStream(new BufferedOutputStream(out));
        // A null, empty or whitespace-only OS or architecture falls back to linux and i386.
        if (osName == null || osName.trim().length() == 0) {
            osName = DEFAULT_OS;
        }
        if (arch == null || arch.trim().length() == 0) {
            arch = DEFAULT_ARCH;
        }
        metadata = new RpmPackageBuilder(name, summary, description, osName, arch);
    }

    @Override
    public void setProgressModel(ChainedRange progressModel) {
        this.progressModel = progressModel;
    }

    public void setVersion(String version) {
        metadata.setGroup(version);
    }

    public void setPrefix(String release) {
        metadata.setDirectory(release);
    }

    @Override
    public void setPreInstallScript(String preInstall) {
        metadata.setPreInstall(preInstall);
    }

    @Override
    public void setPostInstallScript(String postInstall) {
        metadata.setPostInstall(postInstall);
    }

    @Override
    public void setPreUninstallScript(String preUninstall) {
        metadata.setPreUninstall(preUninstall);
    }

    @Override
    public void setPostUninstallScript(String postUninstall) {
        metadata.setPostUninstall(postUninstall);
    }

    public void setVendor(String vendor) {
        metadata.setVendor(vendor);
    }

    public void setUrl(String packager) {
        metadata.setPackager(packager);
    }

    public void setRequires(String[] dependencies) {
        metadata.addBaseNames(dependencies);
    }

    public void setSummary(String summary) {
        metadata.setSummary(summary);
    }

    public void setLicense(String license) {
        metadata.setLicense(license);
    }

    public void setDescription(String description) {
        metadata.setDescription(description);
    }

    /**
     * Streams every entry as cpio into out. finish calls this twice, once uncompressed to count
     * bytes and once through gzip. countProgress only changes the verbose label of non-symlink
     * entries.
     */
    private void writeEntries(OutputStream out, boolean countProgress, ChainedRange range) throws IOException, InterruptedException {
        CpioArchiveWriter cpioOutputStream =
                new CpioArchiveWriter(out, range, cancelCheck, listener);
        cpioOutputStream.setFixedTimestamp(getFixedTimestamp());
        for (ArchiveEntry2 origEntry : getEntries()) {
            // The entry is cloned before its path is changed. Without the clone, the stored
            // entries would gain another leading "." on each of the two passes.
            ArchiveEntry2 entry = (ArchiveEntry2) origEntry.clone();
            // prefix the path with "." so the cpio entry is relative
            entry.setPath("." + entry.getPath());
            String descr;
            if (entry instanceof SymlinkEntry) {
                descr = "adding symlink ";
            } else {
                if (countProgress) {
                    descr = "compressing ";
                } else {
                    descr = "adding ";
                }
            }
            listener.verbose(descr + Markup.escape(entry.toString()));
            cpioOutputStream.addEntry(entry);
        }
        cpioOutputStream.finish();
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // Progress is split into three ranges: 0 to 0.3 for the counting pass, 0.3 to 0.9 for
        // compression, and 0.9 to 1 for the final copy.
        super.finish();
        listener.verbose("Preparing archive:");
        listener.pushScope("  ");

        // figure out archive length
        File tempFile = File.createTempFile("i4j", ".tmp");
        long uncompressedArchiveSize;
        try {
            try (CountingOutputStream countingOutputStream = new CountingOutputStream(
                    new BufferedOutputStream(new FileOutputStream(tempFile)))) {
                // This pass only measures the uncompressed cpio size, which later becomes the
                // signature's payload size. The next pass reopens the temp file with
                // FileOutputStream, which replaces these bytes.
                writeEntries(countingOutputStream, false, new ChainedRange(0, 0.3f, progressModel));
                uncompressedArchiveSize = countingOutputStream.getCount();
            } finally {
                listener.popScope();
            }

            listener.verbose("Archive has " + getEntries().size() + " entries");
            listener.verbose("Uncompressed archive size is " + uncompressedArchiveSize + " bytes");

            // The file list goes into the metadata here, after the entries have been walked and
            // before the header is first written.
            metadata.writeFileList(this, compress);

            listener.verbose("Compressing archive:");
            listener.pushScope("  ");

            final byte[] sha1;
            final byte[] sha256;
            final int archiveSize;

            byte[] md5;
            try {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    metadata.writeTo(out);
                    // The digest stream sits below the gzip stream, so the SHA-256 covers the
                    // compressed payload only, not the header written just before it.
                    final DigestOutputStream2 digestOut = new DigestOutputStream2(out, MessageDigest.getInstance("SHA-256"));
                    GZIPOutputStream gzipOut = new GZIPOutputStream(digestOut);
                    writeEntries(gzipOut, true, new ChainedRange(0.3f, 0.9f, progressModel));
                    gzipOut.finish();

                    // Storing this digest changes header content, which is why the header is
                    // written a second time below.
                    metadata.setSignature(digestOut.getDigest());
                } finally {
                    listener.popScope();
                }

                // write the header again over the start of the file without truncating it, digesting it this time
                MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
                //noinspection resource
                try (OutputStream sha1Out = new DigestOutputStream2(new DigestOutputStream2(new FileOutputStream(new RandomAccessFile(tempFile, "rw").getFD()), sha1Digest), sha256Digest)) {
                    metadata.writeTo(sha1Out);
                }
                sha1 = sha1Digest.digest();
                sha256 = sha256Digest.digest();

                listener.verbose("Updating digests");

                try (InputStream in = new BufferedInputStream(new FileInputStream(tempFile))) {
                    // Unlike the header digests, the MD5 runs over the whole temp file, covering
                    // the header and the compressed payload.
                    DigestOutputStream2 digestOut = new DigestOutputStream2(new NullOutputStream2(), MessageDigest.getInstance("MD5"));
                    FileUtils.copyStream(in, digestOut);
                    md5 = digestOut.getDigest();
                }

                // The signature's size field is the full temp file length, meaning the header plus
                // the compressed payload.
                archiveSize = (int) tempFile.length();
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }

            // write to the actual stream
            listener.verbose("Writing RPM lead");
            new RpmLeadWriter(packageName).writeTo(out);
            listener.verbose("Writing RPM signature");
            // The signature pads itself to an eight-byte boundary, so the copied header starts
            // aligned.
            new RpmSignature(archiveSize, (int) uncompressedArchiveSize, md5, sha1, sha256).writeTo(out);
            listener.verbose("Writing archive");

            final ChainedRange copyRange = new ChainedRange(0.9f, 1f, progressModel);
            try (InputStream in = new BufferedInputStream(new FileInputStream(tempFile))) {
                long written = 0;
                long archiveLength = tempFile.length();
                final byte[] buf = new byte[16384];
                // After each 16384-byte buffer, the fraction written is reported through
                // copyRange; for example, 16384 of 32768 bytes gives 0.5. Cancellation is checked
                // once per buffer and surfaces as InterruptedException.
                while (written < archiveLength) {
                    int read = in.read(buf);
                    out.write(buf, 0, read);
                    written += read;
                    listener.onProgress(null, copyRange.interpolate((float) written / (float) archiveLength));
                    if (cancelCheck != null && cancelCheck.isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            }
        } finally {
            // Whether finish succeeds or fails, the temp file is removed and the output stream is
            // closed.
            tempFile.delete();
            out.close();
        }
    }

}
