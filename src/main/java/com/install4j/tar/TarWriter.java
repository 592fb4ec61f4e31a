/*
 * Writes queued archive entries into a tar stream. addEntry normalizes directory names and stores
 * the entry, and finish writes every stored entry in order and then closes the stream. Regular
 * files get a header built from the file and their bytes copied with digest and progress updates;
 * symlinks get a link header only; any other entry type is rejected. Every header has owner and
 * group cleared, the entry's mode and, if one is set, a fixed timestamp.
 */
package com.install4j.tar;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class TarWriter extends ArchiveBuilder {
  private TarArchiveOutputStream tarOutput;

  /**
   * Same as the full constructor with preservePermissions false.
   */
  public TarWriter(OutputStream out, ChainedRange progressModel, ArchiveSink.CancelCheck cancelCheck, Logger2 logger, boolean disableBigNumberMode) {
    this(out, progressModel, cancelCheck, logger, false, disableBigNumberMode);
  }

  public TarWriter(OutputStream out, ChainedRange progressModel, ArchiveSink.CancelCheck cancelCheck, Logger2 logger, boolean preservePermissions, boolean disableBigNumberMode) {
    super(progressModel, cancelCheck, logger, preservePermissions);
    tarOutput = new TarArchiveOutputStream(out, "UTF-8");
    // GNU long-name mode allows paths longer than the 100 characters a plain tar header holds.
    tarOutput.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
    // POSIX big-number mode writes PAX headers for values too large for the classic header fields;
    // when it is disabled, the library's default handling applies.
    if (!disableBigNumberMode) {
      tarOutput.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
    }
  }

  @Override
  public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
    entry.normalizeDirectoryName();
    return super.addEntry(entry);
  }

  private void writeContent(FileEntry entry) throws IOException, InterruptedException {
    File file = entry.getFile();
    if (file == null || file.isDirectory())
      return;

    // Copies exactly the file length measured now, in 16 KiB chunks, feeding the digest wrapper
    // and progress; the digest for this entry is then reported.
    InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(entry.getFile())));
    long remaining = entry.getFile().length();
    byte[] buf = new byte[16384];
    while (remaining > 0) {
      int len = in.read(buf, 0, (int) Math.min(remaining, buf.length));
      tarOutput.write(buf, 0, len);
      remaining -= len;
      advanceProgress(len);
    }
    in.close();
    reportDigest(entry);
  }

  private void writeEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
    if (entry instanceof FileEntry) {
      FileEntry fileEntry = (FileEntry) entry;
      verbose("Writing " + Markup.quote(entry.toString()));
      // Size and type come from the file, and the name is then replaced by the entry's archive
      // path.
      TarArchiveEntry tarArchiveEntry = new TarArchiveEntry(fileEntry.getFile());
      tarArchiveEntry.setName(fileEntry.getPath());
      applyEntryAttributes(fileEntry, tarArchiveEntry);
      tarOutput.putArchiveEntry(tarArchiveEntry);
      writeContent(fileEntry);
      tarOutput.closeArchiveEntry();
    } else if (entry instanceof SymlinkEntry) {
      SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
      verbose("Writing symlink " + Markup.quote(entry.toString()));
      TarArchiveEntry tarArchiveEntry = new TarArchiveEntry(symlinkEntry.getPath(), TarArchiveEntry.LF_SYMLINK);
      tarArchiveEntry.setLinkName(symlinkEntry.getLinkTarget());
      applyEntryAttributes(symlinkEntry, tarArchiveEntry);
      tarOutput.putArchiveEntry(tarArchiveEntry);
      tarOutput.closeArchiveEntry();
    } else {
      throw new UnsupportedOperationException("only regular and symlink entries allowed.");
    }
  }

  private void applyEntryAttributes(ArchiveEntry2 fileEntry, TarArchiveEntry tarArchiveEntry) {
    clearOwnership(tarArchiveEntry);
    tarArchiveEntry.setMode(fileEntry.getMode());
    // A fixed timestamp of 0 keeps the file's own modification time.
    if (getFixedTimestamp() != 0) {
      tarArchiveEntry.setModTime(getFixedTimestamp());
    }
  }

  /**
   * Blanks user and group names and sets both ids to 0, so extracted files carry no build-machine
   * ownership.
   */
  public static void clearOwnership(TarArchiveEntry tarArchiveEntry) {
    tarArchiveEntry.setUserName("");
    tarArchiveEntry.setUserId(0);
    tarArchiveEntry.setGroupName("");
    tarArchiveEntry.setGroupId(0);
  }

  @Override
  public void finish() throws IOException, InterruptedException {
    for (ArchiveEntry2 entry : getEntries())
      writeEntry(entry);

    // Closing the tar stream also finishes it, writing the end-of-archive records.
    tarOutput.close();
  }

}
