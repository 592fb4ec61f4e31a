/*
 * Writes queued file entries into a ZIP, either to a file with caller-chosen method and level or
 * to a stream with deflate. addEntry accepts only FileEntry objects. finish writes each stored
 * entry in order, skipping entries whose file is missing, and closes the output. When a digest is
 * active, each written path maps to a hex digest (directories map to an empty string), available
 * from getDigests after finish. The remaining methods report counts and sizes of the stored
 * entries.
 */
package com.install4j.zip;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipWriter extends ArchiveBuilder {
  private ZipArchiveOutputStream zipOutput;

  private static final int BUFFER_SIZE = 16384;

  /**
   * Filled only while finish runs, and only when a digest is in use.
   */
  private Map<String, String> digests = new HashMap<String, String>();

  /**
   * Creates a new ZIP archive in file
   *
   * @param file             File to write to
   * @param method           compression method
   * @param level            compression level
   * @param cancelCheck      cancel check
   * @param logger           verbose logging
   * @param progressModel    progress model
   * @throws IOException on IO error
   */
  public ZipWriter(File file, int method, int level, ArchiveSink.CancelCheck cancelCheck, Logger2 logger, ChainedRange progressModel) throws IOException {
    // Same as the full file constructor with preservePermissions false.
    this(file, method, level, cancelCheck, logger, progressModel, false);
  }

  public ZipWriter(File file, int method,
                   int level,
                   ArchiveSink.CancelCheck cancelCheck,
                   Logger2 logger,
                   ChainedRange progressModel,
                   boolean preservePermissions) throws IOException {
    super(progressModel, cancelCheck, logger, preservePermissions);
    zipOutput = new ZipArchiveOutputStream(file);
    zipOutput.setMethod(method);
    zipOutput.setLevel(level);
    zipOutput.setEncoding("UTF-8");
  }

  /**
   * The stream variant always uses deflate and does not preserve permissions.
   */
  public ZipWriter(OutputStream out,
                   int level,
                   ArchiveSink.CancelCheck cancelCheck,
                   Logger2 logger,
                   ChainedRange progressModel) throws IOException {
    super(progressModel, cancelCheck, logger, false);
    zipOutput = new ZipArchiveOutputStream(out);
    zipOutput.setMethod(ZipArchiveOutputStream.DEFLATED);
    zipOutput.setLevel(level);
    zipOutput.setEncoding("UTF-8");
  }


  private void writeFileData(FileEntry fileEntry, OutputStream out) throws IOException, InterruptedException {
    File file = fileEntry.getFile();
    if (file == null || file.isDirectory()) {
      // Directories and entries without a file are still recorded, with an empty digest.
      if (digest != null)
        digests.put(fileEntry.getPath(), "");
      return;
    }

    // Copies exactly the file's current length in BUFFER_SIZE chunks; try-with-resources closes
    // the input before the digest is reported.
    try (InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(fileEntry.getFile())))) {
      long remaining = fileEntry.getFile().length();
      byte[] buf = new byte[BUFFER_SIZE];
      while (remaining > 0) {
        int len = in.read(buf, 0, (int) Math.min(remaining, buf.length));
        out.write(buf, 0, len);
        remaining -= len;
        advanceProgress(len);
      }
    }
    reportDigest(fileEntry);
  }

  @Override
  protected void reportDigest(FileEntry entry) {
    if (digest != null)
      digests.put(entry.getPath(), toHex(digest.digest()));
  }


  /**
   * Returns the map itself, not a copy.
   */
  public Map<String, String> getDigests() {
    return digests;
  }

  @Override
  public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
    // Symlinks and any other non-file entries are rejected when queued, so writeEntry can cast
    // without checking.
    if ((entry instanceof FileEntry) == false)
      throw new IllegalArgumentException("only regular entries allowed.");
    return super.addEntry(entry);
  }

  private void writeEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
    try {
      FileEntry fileEntry = (FileEntry) entry;
      verbose("Writing " + Markup.quote(entry.toString()));
      File f = fileEntry.getFile();

      // Entries whose file is null or no longer exists are left out of the ZIP without an error.
      if (f == null || !f.exists())
        return;

      zipOutput.putArchiveEntry(createEntry(fileEntry));
      writeFileData(fileEntry, zipOutput);
      zipOutput.closeArchiveEntry();
    } catch (IOException e) {
      // The stack trace is printed and the exception still propagates to finish.
      e.printStackTrace();
      throw e;
    }
  }

  private ZipArchiveEntry createEntry(FileEntry fileEntry) {
    File f = fileEntry.getFile();
    // ZIP names use forward slashes, and a directory needs a trailing one, so a directory path a\b
    // becomes "a/b/".
    String path = fileEntry.getPath().replace('\\', '/');
    if (f.isDirectory() && !path.endsWith("/"))
      path += "/";
    ZipArchiveEntry entry = new ZipArchiveEntry(path);
    long mtime = getTimestamp(f);
    // Shifts the time by the default zone's offset at that instant; for example, an offset of +2
    // hours moves it 2 hours earlier.
    entry.setTime(mtime - TimeZone.getDefault().getOffset(mtime));
    // Every entry gets Unix mode 0777 regardless of the FileEntry's mode.
    entry.setUnixMode(0777);
    if (f.isDirectory()) {
      // Directory entries have no data, so they are stored uncompressed with size and CRC 0.
      entry.setMethod(ZipArchiveOutputStream.STORED);
      entry.setSize(0);
      entry.setCrc(0);
    }
    return entry;
  }

  @Override
  public void finish() throws IOException, InterruptedException {
    // try-with-resources closes the ZIP output even if writing an entry fails.
    try (ZipArchiveOutputStream out = zipOutput) {
      for (ArchiveEntry2 entry : getEntries())
        writeEntry(entry);
    }
  }


  /**
   * Returns the number of entries
   *
   * @return number of entries
   */
  public int getEntryCount() {
    // Counts all queued entries, including those that finish skips because their file is missing.
    return getEntries().size();
  }

  /**
   * Returns the total size of the files in the ZIP
   *
   * @return total file size of the files in the ZIP
   */
  public long getTotalFileSize() {
    long c = 0;
    for (ArchiveEntry2 entry : getEntries()) {
      File file = ((FileEntry) entry).getFile();
      if (file.isFile())
        c += file.length();
    }
    return c;
  }

  /**
   * Returns a comma separated list of the sizes of the existing entries in the ZIP
   *
   * @return comma separated list for the existing entries in the ZIP
   */
  public String getEntryNames() {
    StringBuilder sb = new StringBuilder();
    Iterator<? extends ArchiveEntry2> i = getEntries().iterator();
    while (i.hasNext()) {
      FileEntry fileEntry = (FileEntry) i.next();
      File file = fileEntry.getFile();
      if (file == null || !file.exists())
        continue;
      sb.append(fileEntry.getSize());
      if (i.hasNext())
        sb.append(",");
    }
    return sb.toString();
  }

  /**
   * Creates or opens a fixed file and sets its length to 5,000,000,000 bytes, more than 2^32, then
   * closes it.
   */
  public static void createLargeFile(String[] args) throws IOException {
    RandomAccessFile f = new RandomAccessFile("c:\\users\\testuser\\large.dat", "rw");
    f.setLength(5000000000L);
    f.close();

  }
}
