/*
 * Writes the collected entries as a cpio archive with per-file checksums, in which every numeric
 * header field is eight hexadecimal digits. addEntry only collects entries; finish then writes
 * each one in path order as a header followed by its content, appends a trailer entry, and pads
 * the archive to a 512-byte block. Header and content are each padded to a four-byte boundary
 * measured from where they began. Each file is read twice, once for its checksum and once for
 * copying, and progress advances during the copy.
 */
package com.install4j.archive.cpio;

import com.welneria.internal.util.ChainedRange;
import com.welneria.internal.util.Strings;
import com.melmedor.Logger2;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CpioArchiveWriter extends ArchiveBuilder
{
    private static final String magic = "070702";
    private static final String trailerName = "TRAILER!!!";

    /**
     * These type bits are ORed with the entry mode to form c_mode; a regular file with mode 0644
     * becomes 0100644, written as "000081a4".
     */
    private static final int modeRegularFile = 0100000;
    private static final int modeDirectory = 0040000;
    private static final int modeSymlink = 0120000;

    private static final int blockSize = 512;
    private static final int alignment = 4;

    /**
     * size() counts every byte written through this stream and serves as the archive offset for
     * all padding.
     */
    private DataOutputStream out;

    public CpioArchiveWriter(OutputStream out, ChainedRange progressModel, CancelCheck cancelCheck, Logger2 listener) {
        super(progressModel, cancelCheck, listener);
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    private void writeEntry(ArchiveEntry2 entry) throws IOException {
        writeHeader(entry);
        writeContent(entry);
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        for (ArchiveEntry2 entry : getEntries()) {
            writeEntry(entry);
        }
        // The trailer has a null file, so it gets regular-file type, mode 0, size 0, mtime 0 and
        // no content.
        writeEntry(new FileEntry(trailerName, 0, null));

        // pad the archive to a full block
        writePadding(this.out.size(), blockSize);
        // Needed because output is buffered; the underlying stream is left open.
        this.out.flush();
    }

    private void writeHeader(ArchiveEntry2 entry) throws IOException {
        int startPos = this.out.size();
        this.out.writeBytes(magic);    // c_magic

        this.out.writeBytes(formatHeaderField(0)); // c_ino
        long checkSum = 0;
        long fileSize = 0;

        long mTime = 0;
        // A FileEntry without a file keeps this regular type with size 0.
        int typeFlag = modeRegularFile;
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            File file = fileEntry.getFile();
            if (file != null) {
                checkSum = computeFileChecksum(fileEntry);
                mTime = getTimestamp(file);
                if (file.isDirectory()) {
                    typeFlag = modeDirectory;
                } else {
                    fileSize = file.length();
                }
            }
        } else {
            // Any entry that is not a FileEntry is treated as a symlink; its content is the target
            // text, and its mtime is the current time rather than getTimestamp.
            SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
            checkSum = computeChecksum(symlinkEntry.getLinkTarget());
            fileSize = symlinkEntry.getLinkTarget().length();
            mTime = new Date().getTime();
            typeFlag = modeSymlink;
        }
        this.out.writeBytes(formatHeaderField(typeFlag | entry.getMode())); // c_mode
        this.out.writeBytes(formatHeaderField(0)); // c_uid
        this.out.writeBytes(formatHeaderField(0)); // c_gid
        this.out.writeBytes(formatHeaderField(1)); // c_nlink
        // Milliseconds become whole seconds.
        this.out.writeBytes(formatHeaderField(mTime / 1000)); // c_mtime
        this.out.writeBytes(formatHeaderField(fileSize)); // c_filesize
        this.out.writeBytes(formatHeaderField(0)); // c_devmajor
        this.out.writeBytes(formatHeaderField(0)); // c_devminor
        this.out.writeBytes(formatHeaderField(0)); // c_rdevmajor
        this.out.writeBytes(formatHeaderField(0)); // c_rdevminor

        // Counts the terminating NUL written after the name, so "a/b" gives 4.
        this.out.writeBytes(formatHeaderField(entry.getPath().length()+1)); // c_namesize
        this.out.writeBytes(formatHeaderField(checkSum)); // c_checksum

        this.out.writeBytes(entry.getPath());
        this.out.writeByte(0);
        // The fixed header is 110 bytes, so "a/b" plus its NUL ends at 114 and gets 2 padding
        // bytes, reaching 116.
        writePadding(this.out.size() - startPos, alignment);
    }

    private void writeContent(ArchiveEntry2 entry) throws IOException {
        int startPos = out.size();
        if (entry instanceof SymlinkEntry) {
            SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
            out.writeBytes(symlinkEntry.getLinkTarget());
        } else if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            // A directory or an entry without a file writes no data, so it needs no padding.
            if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory()) return;
            try (InputStream in = new BufferedInputStream(new FileInputStream(fileEntry.getFile()))) {
                long len = fileEntry.getFile().length();
                byte[] buf = new byte[16384];
                // Reads only the length taken from the file and advances progress by each chunk
                // copied.
                while (len > 0) {
                    int nr = in.read(buf, 0, (int) Math.min(len, buf.length));
                    out.write(buf, 0, nr);
                    len -= nr;
                    advanceProgress(nr);
                }
            }
        }
        writePadding(out.size() - startPos, alignment);
    }

    private void writePadding(int bytesWritten, int alignment) throws IOException {
        // A count of 114 with alignment 4 gives 2; 116 gives (4 - 0) % 4 = 0; and 1030 with 512
        // gives 506.
        int padding = (alignment - (bytesWritten % alignment)) % alignment;
        for (int i = 0; i < padding; i++) {
            out.write(0);
        }
    }

    private static String formatHeaderField(long value) {
        // Base-16 Long.toString gives lowercase digits without a prefix, such as 420 becoming
        // "1a4", which is left-padded with '0' to eight characters.
        return Strings.padLeft(Long.toString(value, 16), '0', 8);
    }

    /**
     * Adds each byte of the string's default-charset encoding and reduces the sum modulo 2^32.
     */
    public static long computeChecksum(String fileContent) {
        long sum = 0;
        for (byte b: fileContent.getBytes()) {
            sum = (sum + b) % (1L << 32L);
        }
        return sum;
    }

    /**
     * Returns 0 for a null file or a directory; otherwise it reads the file's length in single
     * bytes and sums them modulo 2^32, separately from the copy in writeContent.
     */
    public static long computeFileChecksum(FileEntry fileEntry) throws IOException {
        if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory()) {
            return 0;
        }
        long sum = 0;
        InputStream in = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
        long len = fileEntry.getFile().length();
        for (int i = 0; i < len; i++) {
            sum = (sum + in.read()) % (1L << 32L);
        }
        in.close();
        return sum;
    }

}
