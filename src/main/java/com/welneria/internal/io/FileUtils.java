/*
 * Static helpers for file and stream work: copying bytes between streams with optional progress
 * callbacks, byte limits and a per-byte XOR; copying and deleting directory trees; reading and
 * writing whole text files; rewriting line endings; and computing relative paths. Most file-level
 * helpers open streams on the given File objects and pass them to copyStream, which runs the byte
 * loop and reports each written chunk to a ProgressListener. Text reading and writing choose
 * ISO-8859-1 with backslash-escape handling for names ending in .properties, and UTF-8 otherwise,
 * so readText(File) and writeText(File, String) agree on the encoding for a given name. The class
 * holds no instance state, and the private constructor blocks instantiation.
 */
package com.welneria.internal.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils extends StreamUtil {

  /**
   * Default charset for replacePatterns, and the charset used for files whose names end in
   * .properties.
   */
  private static final String LATIN1_CHARSET = "ISO-8859-1";

  /**
   * Characters that rewriteLineEndings writes in place of each line break: carriage return plus
   * line feed here, and a lone line feed in LF_BYTES.
   */
  private static final int[] CRLF_BYTES = new int[] { 0x0d, 0x0a };
  private static final int[] LF_BYTES = new int[] { 0x0a };

  private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
      'C', 'D', 'E', 'F' };

  private FileUtils() {
  }

  /**
   * Opens the file read-only just to query its length, so a missing or unreadable file throws
   * instead of yielding 0 as File.length does.
   */
  public static long fileLength(final File file) throws IOException {
    final RandomAccessFile raf = new RandomAccessFile(file, "r");
    final long result = raf.length();
    raf.close();
    return result;
  }

  /**
   * Rounds value up to the next multiple. For value 10 and multiple 4: 10/4 is 2, the remainder 2
   * is positive and adds 1, giving 4*3 = 12. An exact multiple such as 8 stays 8, and a multiple
   * of 0 throws ArithmeticException.
   */
  public static long roundUp(long value, long multiple) {
    return multiple * (value / multiple + (value % multiple > 0 ? 1 : 0));
  }

  /**
   * ISO-8859-1 maps every byte to one character and back, so bytes untouched by the patterns are
   * written out unchanged.
   */
  public static void replacePatterns(final File inFile, final File outFile, final Pattern[] patterns,
      final String[] replacements) throws IOException {
    FileUtils.replacePatterns(inFile, outFile, patterns, replacements, LATIN1_CHARSET);
  }

  public static void replacePatterns(final File inFile, final File outFile, final Pattern[] patterns,
      final String[] replacements, final String charsetName) throws IOException {
    // Both files are closed by try-with-resources after the stream overload has flushed its
    // output.
    try (FileInputStream inputStream = new FileInputStream(inFile);
        FileOutputStream outputStream = new FileOutputStream(outFile)) {
      FileUtils.replacePatterns(inputStream, outputStream, patterns, replacements, charsetName);
    }
  }

  public static void replacePatterns(final InputStream inputStream, final OutputStream outputStream,
      final Pattern[] patterns, final String[] replacements) throws IOException {
    FileUtils.replacePatterns(inputStream, outputStream, patterns, replacements, LATIN1_CHARSET);
  }

  /**
   * Works line by line, and each line passes through every pattern in array order, so later
   * patterns see the output of earlier ones. replacements[i] pairs with patterns[i] and needs at
   * least as many entries as patterns. readLine drops the original terminators, and println writes
   * the platform line separator after every line, including a last line that had none.
   */
  public static void replacePatterns(final InputStream inputStream, final OutputStream outputStream,
      final Pattern[] patterns, final String[] replacements, final String charsetName) throws IOException {
    final int count = patterns.length;
    // Creates one Matcher per pattern up front; each is reset onto the current line rather than
    // rebuilt per line.
    final Matcher[] matchers = new Matcher[patterns.length];
    for (int i = 0; i < patterns.length; ++i) {
      matchers[i] = patterns[i].matcher("");
    }
    String inLine;
    final BufferedReader inReader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
    final PrintWriter outWriter = new PrintWriter(
        new BufferedWriter(new OutputStreamWriter(outputStream, charsetName)));
    while ((inLine = inReader.readLine()) != null) {
      for (int i = 0; i < count; ++i) {
        inLine = matchers[i].reset(inLine).replaceAll(replacements[i]);
      }
      outWriter.println(inLine);
    }
    // Flushes but does not close, so the caller's streams stay open and the caller must close
    // them.
    outWriter.flush();
  }

  public static void copyFile(final File inFile, final File outFile) throws IOException {
    // Overwrites an existing target, then makes the copy writable by its owner.
    Files.copy(inFile.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    outFile.setWritable(true, true);
  }

  public static void copyFile(final File inFile, final File outFile,
      final ProgressListener progressListener) throws IOException, InterruptedException {
    // Copies without touching the copy's modification time.
    FileUtils.copyFile(inFile, outFile, progressListener, false, 0);
  }

  /**
   * After the bytes are copied and both streams are closed, the copy's modification time is set.
   * With reverse set, it takes the source's time. Otherwise a nonzero timestamp is applied. With
   * reverse false and timestamp 0, the copy keeps the time it was written.
   */
  public static void copyFile(final File inFile, final File outFile, final ProgressListener progressListener,
      final boolean reverse, final long timestamp) throws IOException, InterruptedException {
    try (FileInputStream inputStream = new FileInputStream(inFile);
        FileOutputStream outputStream = new FileOutputStream(outFile)) {
      FileUtils.copyStream(inputStream, outputStream, progressListener);
    }
    if (reverse) {
      outFile.setLastModified(inFile.lastModified());
    } else if (timestamp != 0) {
      outFile.setLastModified(timestamp);
    }
  }

  public static void writeStream(final InputStream inputStream, final File outFile)
      throws IOException, InterruptedException {
    FileUtils.writeStream(inputStream, outFile, null, 0);
  }

  /**
   * Takes ownership of inputStream: the finally block closes it even when copying fails, unlike
   * writeStream2, which leaves it open.
   */
  public static void writeStream(final InputStream inputStream, final File outFile,
      final ProgressListener progressListener, final long timestamp) throws IOException, InterruptedException {
    try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
      FileUtils.copyStream(inputStream, outputStream, progressListener);
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
    if (timestamp != 0) {
      outFile.setLastModified(timestamp);
    }
  }

  /**
   * Reports no progress and leaves inputStream open for the caller; only the output file is closed
   * here.
   */
  public static void writeStream2(final InputStream inputStream, final File outFile) throws IOException {
    try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
      FileUtils.copyStream(inputStream, outputStream);
    }
  }

  // Clears files in a directory (not subdirectories)
  public static void clearFiles(final File dir) {
    // listFiles returns null when dir is not a directory or cannot be listed, so nothing is
    // deleted. Failed deletes are ignored.
    final File[] list = dir.listFiles();
    if (list == null) {
      return;
    }
    for (final File f : list) {
      if (f.isDirectory()) {
        continue;
      }
      f.delete();
    }
  }

  // Deletes everything in a folder but doesn't delete the folder itself
  public static void deleteContents(final File dir) {
    FileUtils.deleteContents(dir, Collections.<File>emptySet());
  }

  // Recursively deletes everything in a folder including the folder
  public static void deleteRecursively(final File dir) {
    FileUtils.deleteRecursively(dir, Collections.<File>emptySet());
  }

  // Deletes everything in a folder but doesn't delete the folder itself nor entries whose
  // absolute paths are in the exclude set
  public static void deleteContents(final File dir, final Set<File> excludes) {
    // A null listing also covers a plain file. deleteRecursively on a file therefore deletes
    // nothing here and removes the file itself in its own delete call.
    final File[] list = dir.listFiles();
    if (list == null) {
      return;
    }
    for (final File f : list) {
      // Matching uses the entry's absolute File, so the excludes set must hold absolute files;
      // relative entries never match.
      if (excludes.contains(f.getAbsoluteFile())) {
        continue;
      }
      if (f.isDirectory()) {
        // Passes the same excludes down, so excluded entries survive at any depth. A directory
        // that still holds one of them fails to delete, and that failure is silent.
        FileUtils.deleteRecursively(f, excludes);
        f.delete();
      } else {
        f.delete();
      }
    }
  }

  // Recursively deletes everything in a folder including the folder itself, skipping entries
  // whose absolute paths are in the exclude set
  public static void deleteRecursively(final File dir, final Set<File> excludes) {
    // Delete failures are not reported; directories that still have entries simply remain.
    FileUtils.deleteContents(dir, excludes);
    dir.delete();
  }

  // Copy directory contents
  public static void copyDirectory(final File inDir, final File outDir, final boolean preserveTimeStamp)
      throws IOException {
    // The listener is null, so no progress callback exists to throw InterruptedException. It is
    // rethrown unchecked only to fit this narrower signature.
    try {
      copyDirectory(inDir, outDir, preserveTimeStamp, null, null, null, null, false, 0);
    } catch (final InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Copies each entry of inDir into outDir and returns the summed length of the non-directory
   * entries visited. Subdirectories are descended into only when preserveTimeStamp is true. A null
   * outDir writes nothing but still sums the byte total. When copiedFiles is given, each target is
   * mapped to its canonical source.
   */
  public static long copyDirectory(final File inDir, final File outDir, final boolean preserveTimeStamp,
      final Collection<String> excludeExts, final Collection<File> excludeFiles,
      final ProgressListener progressListener, final Map<File, File> copiedFiles, final boolean reverse,
      final long timeStamp) throws IOException, InterruptedException {
    long total = 0;

    // Exit now if srcDir does not exist
    final File[] files = inDir.listFiles();
    if (files == null) {
      return total;
    }

    // For each file or folder in the base source directory...
    for (final File sourceFile : files) {
      // Get the canonical path to the source file or folder
      final File canonical = new File(inDir, sourceFile.getName()).getCanonicalFile();
      if (excludeFiles != null && excludeFiles.contains(canonical)) {
        // The file is in the list of files to exclude from copy
        continue;
      }
      File outFile = null;
      if (outDir != null) {
        outFile = new File(outDir, canonical.getName());
      }
      // The extension test also applies to directories, so a folder whose name ends with an
      // excluded suffix is skipped with its whole subtree.
      if (FileUtils.endsWithAny(canonical, excludeExts)) {
        continue; // Source file or folder must not end with any of the exclude extensions (case insensitive)
      }
      if (canonical.isDirectory() && preserveTimeStamp) {
        if ((outFile != null) && (!outFile.exists())) {
          // Create the destination directory if it does not exist
          if (!outFile.mkdirs()) {
            throw new IOException("Cannot create " + outDir.getPath());
          }
        }
        if (copiedFiles != null) {
          copiedFiles.put(outFile, canonical);
        }
        // The recursion keeps preserveTimeStamp true and the same filters, and adds the nested
        // byte count to this level's total.
        total += copyDirectory(
            canonical, outFile, true, excludeExts, excludeFiles, progressListener, copiedFiles, reverse, timeStamp);
      } else {
        if (outFile != null) {
          FileUtils.copyFile(canonical, outFile, progressListener, reverse, timeStamp);
          if (copiedFiles != null) {
            copiedFiles.put(outFile, canonical);
          }
        }
        // The length is counted even when outDir is null and nothing was copied.
        total += canonical.length();
      }
    }
    return total;
  }

  /**
   * Case-insensitive suffix test on the file name only; it stops at the first match, and a null
   * collection gives false. For example, "Photo.JPG" matches ".jpg", and so does a bare "jpg".
   */
  public static boolean endsWithAny(final File file, final Collection<String> extensions) {
    boolean result = false;
    if (extensions != null) {
      final Iterator<String> iterator = extensions.iterator();
      while (iterator.hasNext() && !result) {
        final String extension = iterator.next().toLowerCase();
        if (file.getName().toLowerCase().endsWith(extension)) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Reads until end of input; the reader is left open.
   */
  public static String readToString(final Reader reader) throws IOException {
    final StringWriter writer = new StringWriter();
    StreamUtil.copy(reader, writer);
    return writer.toString();
  }

  /**
   * The listener is null, so InterruptedException cannot come from a callback; it is wrapped
   * unchecked to keep this signature.
   */
  public static long copyStream(final InputStream in, final OutputStream out, final boolean obfuscate)
      throws IOException {
    try {
      return copyStream(in, out, null, obfuscate);
    } catch (final InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }

  public static long copyStream(final InputStream in, final OutputStream out) throws IOException {
    return FileUtils.copyStream(in, out, false);
  }

  public static long copyStream(final InputStream in, final OutputStream out,
      final ProgressListener progressListener) throws IOException, InterruptedException {
    return copyStream(in, out, progressListener, false);
  }

  public static long copyStream(final InputStream in, final OutputStream out,
      final ProgressListener progressListener, final boolean obfuscate) throws IOException, InterruptedException {
    return copyStream(in, out, progressListener, obfuscate, Long.MAX_VALUE);
  }

  /**
   * Copies in 64 KiB chunks until end of input or until maxBytes bytes have been written. For
   * maxBytes 100000 with full reads, the first chunk writes 65536 and the second writes only
   * min(65536, 34464) = 34464, after which the loop stops; the extra bytes read from in are
   * consumed and discarded. Neither stream is flushed or closed.
   */
  public static long copyStream(final InputStream in, final OutputStream out,
      final ProgressListener progressListener, final boolean obfuscate, final long maxBytes)
      throws IOException, InterruptedException {
    final byte[] buffer = new byte[65536];
    int count;
    long total = 0;
    while (total < maxBytes && (count = in.read(buffer)) != -1) {
      // The cast cannot overflow, because the minimum is never larger than count, which is an int.
      final int toWrite = (int) Math.min(count, maxBytes - total);
      if (obfuscate) {
        for (int i = 0; i < toWrite; ++i) {
          // XORs each written byte with 0x88. Running the same transform again restores the
          // original bytes.
          buffer[i] ^= 0x88;
        }
      }
      out.write(buffer, 0, toWrite);
      total += toWrite;
      if (progressListener != null) {
        progressListener.progressPerformed(toWrite);
      }
    }
    return total;
  }

  public static byte[] readBytes(final String file) throws IOException {
    return FileUtils.readBytes(new File(file));
  }

  public static byte[] readBytes(final File file) throws IOException {
    // The file length is only an initial capacity; the buffer still grows if the file is longer.
    final ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.length());
    final FileInputStream fis = new FileInputStream(file);
    FileUtils.copyStream(fis, baos);
    fis.close();
    return baos.toByteArray();
  }

  /**
   * Truncates or creates the file and writes data in full.
   */
  public static void writeBytes(final File file, final byte[] data) throws IOException {
    final FileOutputStream fos = new FileOutputStream(file);
    final ByteArrayInputStream bais = new ByteArrayInputStream(data);
    FileUtils.copyStream(bais, fos);
    fos.close();
  }

  /**
   * Cuts at the last dot anywhere in the path, not only in the final name. For example,
   * "a/b.tar.gz" with "zip" gives "a/b.tar.zip", and "dir.v2/readme" with "txt" gives "dir.txt".
   * With no dot, the extension is simply appended.
   */
  public static String replaceExtension(String path, final String newExtension) {
    final int i = path.lastIndexOf('.');
    if (i > -1) {
      path = path.substring(0, i);
    }
    return path + "." + newExtension;
  }

  /**
   * Works on canonical forms. It removes the shared leading directories, turns each remaining
   * segment of directoryPath into "..", and then appends the rest of fullPath. On Unix, fullPath
   * /home/u/src/A.java against /home/u/docs has prefix "/home/u/"; "docs" becomes "../", so the
   * result is "../src/A.java".
   */
  public static File relativePath(final File fullPath, final File directoryPath) {
    try {
      final String relativePath = directoryPath.getCanonicalPath();
      final String absolutePath = fullPath.getCanonicalPath();

      final String commonPrefix = commonPrefix(absolutePath, relativePath);
      // When the paths share less than three characters, such as only "/", no relative form is
      // built and fullPath is returned unchanged.
      if (commonPrefix.length() < 3) {
        return fullPath;
      }
      final String directoryPathLessFullPath = relativePath.substring(commonPrefix.length());
      final String absolutePathLessPrefix = absolutePath.substring(commonPrefix.length());

      // When directoryPath is itself the common prefix, upPrefix yields ".", so fullPath
      // /home/u/src/A.java against /home/u/src becomes "./A.java", and equal paths become ".".
      final File result = new File(upPrefix(directoryPathLessFullPath) + absolutePathLessPrefix);
      if (!result.toString().equals("")) {
        return result;
      }
      return new File(".");
    } catch (final IOException ex) {
      // A canonicalization failure is printed, and the method falls back to returning fullPath.
      ex.printStackTrace();
    }
    return fullPath;
  }

  /**
   * Compares characters case-insensitively and adds them to the result one whole segment at a
   * time. Characters collect in sbi and move to sb only at a separator, so "/a/bc" and "/a/bd"
   * share "/a/", not "/a/b". If the shorter string matches to its end, its trailing segment is
   * included.
   */
  private static String commonPrefix(final String a, final String b) {
    final StringBuilder sb = new StringBuilder();
    final int len = Math.min(a.length(), b.length());
    final StringBuilder sbi = new StringBuilder();
    for (int i = 0; i < len; ++i) {
      if (a.substring(i, i + 1).equalsIgnoreCase(b.substring(i, i + 1))) {
        sbi.append(a.charAt(i));
        if (a.charAt(i) == File.separatorChar) {
          sb.append(sbi.toString());
          sbi.setLength(0);
        }
        if (i == len - 1) {
          sb.append(sbi.toString());
        }
      } else {
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Emits one ".." plus separator per segment split on either slash, so "x/y" gives "../../".
   * Empty segments from doubled or trailing slashes are not counted. An empty or "." input gives
   * "." with no separator, because the text appended after it starts with its own separator.
   */
  private static String upPrefix(final String path) {
    if (path.length() == 0 || path.equals(".")) {
      return ".";
    }
    // count number of path segments separated by any slash
    final StringBuilder sb = new StringBuilder();
    final StringTokenizer st = new StringTokenizer(path, "/\\");
    final int num = st.countTokens();
    for (int i = 0; i < num; ++i) {
      sb.append("..");
      sb.append(File.separatorChar);
    }
    return sb.toString();
  }

  /**
   * Read the whole text file as one string. This method handles the case where the .properties file
   * is encoded in Latin-1 and decodes its backslash escapes.
   */
  public static String readText(final File file) throws IOException {
    String text = FileUtils.readFileText(file);
    // Only .properties files go through escape decoding; other text is returned as read.
    if (FileUtils.isPropertiesFile(file)) {
      // The decoded text is never longer than the input, so an array of the input length is
      // enough, and j counts the characters actually written.
      final char[] chars = new char[text.length()];
      int j = 0;
      for (int i = 0; i < chars.length; ++i) {
        char c = text.charAt(i);
        // A backslash that is the last character is kept as a literal.
        if (c == '\\' && i != chars.length - 1) {
          final char next = text.charAt(++i);
          if (next == 't') {
            c = 0x09; // \t
          } else if (next == 'r') {
            c = 0x0d; // \r
          } else if (next == 'n') {
            c = 0x0a; // \n
          } else if (next == 'f') {
            c = 0x0c; // \f
          } else if (next == 'u' && i < chars.length - 4) {
            try {
              c = (char) Integer.parseInt(text.substring(i+1, i+5), 16);
              i += 4;
            } catch (final NumberFormatException e) {
              chars[j++] = '\\';
              c = 'u';
            }
          } else {
            chars[j++] = c;
            c = next;
          }
        }
        chars[j++] = c;
      }
      text = new String(chars, 0, j);
    }
    return text;
  }

  public static String readFileText(final File file) throws IOException {
    return FileUtils.readText(file, FileUtils.charsetFor(file));
  }

  private static String charsetFor(final File file) {
    return isPropertiesFile(file) ? LATIN1_CHARSET : "UTF-8";
  }

  private static boolean isPropertiesFile(final File file) {
    return file.getName().toLowerCase().endsWith(".properties");
  }

  public static String readUtf8Text(final File file) throws IOException {
    return readText(file, "UTF-8");
  }
  
  /**
   * Parses key=value lines read as UTF-8 rather than using Properties.load. Lines starting with #
   * after trimming, and lines without '=', are skipped. Keys are trimmed, values keep everything
   * after the first '=' untrimmed, and a later duplicate key replaces an earlier one. For example,
   * "a = b=c" gives key "a" and value " b=c".
   */
  public static Properties loadProperties(final File file) throws IOException {
    final Properties result = new Properties();
    try (
        final FileInputStream fis = new FileInputStream(file)) {
      final BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
      for (;;) {
        final String line = br.readLine();
        if (line == null) {
          break;
        }
        if (line.trim().startsWith("#")) {
          continue;
        }
        final int i = line.indexOf('=');
        if (i == -1) {
          continue;
        }
        result.put(line.substring(0, i).trim(), unescapeNewlines(line.substring(i+1)));
      }
    }
    return result;
  }

  /**
   * Replaces every backslash-n pair with a real newline, searching again from the start after each
   * replacement.
   */
  private static String unescapeNewlines(String s) {
    int i;
    while ((i = s.indexOf("\\n")) > -1) {
      s = s.substring(0, i) + "\n" + s.substring(i + 2);
    }
    return s;
  }

  /**
   * Read the whole text file as one string given the name of the character set. Pass null or empty
   * name to use the platform default. i.e. "UTF-8" "ISO-8859-1"
   */
  public static String readText(final File file, final String charsetName) throws IOException {
    try (Reader reader = openReader(file, charsetName)) {
      final StringWriter stringWriter = new StringWriter();
      int ch;
      // Reads character by character through the BufferedReader returned by openReader, which the
      // try block closes.
      while ((ch = reader.read()) != -1) {
        stringWriter.write(ch);
      }
      return stringWriter.toString();
    }
  }

  private static BufferedReader openReader(
      final File file, final String charsetName)
      throws UnsupportedEncodingException, FileNotFoundException {
    final FileInputStream fis = new FileInputStream(file);
    final InputStreamReader isr;
    // A null or empty name falls back to the platform default charset.
    if (charsetName == null || charsetName.isEmpty()) {
      isr = new InputStreamReader(fis);
    } else {
      isr = new InputStreamReader(fis, charsetName);
    }
    return new BufferedReader(isr);
  }

  /**
   * Write the whole text file as one string. This method handles the case where the .properties file
   * is encoded in Latin-1 and escapes characters outside printable ASCII.
   */
  public static void writeText(final File file, String text) throws IOException {
    if (isPropertiesFile(file)) {
      final StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); ++i) {
        final char c = text.charAt(i);
        if (c == 0x09 || c==0x0d || c==0x0a || c==0x0c) { // \t \r \n \f
          sb.append(c);
        } else if (c >= 0x20 && c <= 0x7e){ // keep ASCII characters
          sb.append(c);
        } else { // escape other control characters and all non-ASCII characters
          sb.append('\\');
          sb.append('u');
          sb.append(hexDigit((c >> 12) & 0xf));
          sb.append(hexDigit((c >> 8) & 0xf));
          sb.append(hexDigit((c >> 4) & 0xf));
          sb.append(hexDigit(c & 0xf));
        }
      }
      text = sb.toString();
    }
    // For .properties names the escaped text is pure ASCII and is written as ISO-8859-1; other
    // names are written as UTF-8.
    FileUtils.writeText(file, text, FileUtils.charsetFor(file));
  }

  private static char hexDigit(final int i) {
    return HEX_DIGITS[i];
  }

  public static void writeUtf8Text(final File file, final String text) throws IOException {
    writeText(file, text, "UTF-8");
  }

  public static void writeText(
      final File file, final String text, final String charsetName)
      throws IOException {
    // Replaces any existing file contents with text, encoded in the named charset.
    try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), charsetName)) {
      osw.append(text);
    }
  }

  public static void toCrlfLineEndings(final File file) throws IOException {
    rewriteLineEndings(file, CRLF_BYTES);
  }

  public static void toLfLineEndings(final File file) throws IOException {
    rewriteLineEndings(file, LF_BYTES);
  }

  /**
   * Reads every line into memory before the FileOutputStream truncates the same file; reading and
   * writing both use the platform default charset. readLine accepts CR, LF and CRLF, and every
   * line, including a last line with no break, is written followed by the given ending characters.
   */
  private static void rewriteLineEndings(final File file, final int[] lineEndings)
      throws IOException {
    final List<String> lines = new ArrayList<>();
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
      for (;;) {
        final String line = br.readLine();
        if (line == null) {
          break;
        }
        lines.add(line);
      }
    }
    try (PrintWriter writer = new PrintWriter(new FileOutputStream(file)) {
      @Override
      public void println() {
        // PrintWriter.println(String) prints the text and then calls println(), so this override
        // replaces every line break with the given characters whatever the platform separator is.
        for (final int i : lineEndings) {
          write(i);
        }
      }
    }) {
      for (final String s : lines) {
        writer.println(s);
      }
    }
  }

  /**
   * createTempFile reserves a unique name. A directory named after it with ".dir" appended is then
   * created, for example job<random>.tmp.dir, and the placeholder file is deleted.
   */
  public static File createTempDirectory(final String prefix, final String suffix)
      throws IOException {
    final File tempFile = File.createTempFile(prefix, suffix);
    final File tempDir = new File(tempFile.getAbsolutePath() + ".dir");
    tempDir.mkdir();
    tempFile.delete();
    return tempDir;
  }

  // Prints bytes in hex format to standard output
  public static void printHex(final byte[] bytes) {
    for (final byte element : bytes) {
      // Masking with 0xff maps negative bytes to 0 to 255; single digits get a leading zero and
      // output is lowercase, so -1 prints "ff" and 10 prints "0a".
      final String hexValue = Integer.toHexString(element & 0xff);
      if (hexValue.length() == 1) {
        System.out.print("0");
      }
      System.out.print(hexValue + " ");
    }
    System.out.println();
  }

  /**
   * Null is returned as is. Otherwise the canonical file is returned, or the absolute file if
   * canonicalization throws.
   */
  public static File canonicalOrAbsolute(File file) {
    if (file != null) {
      try {
        file = file.getCanonicalFile();
      } catch (final IOException e) {
        file = file.getAbsoluteFile();
      }
    }
    return file;
  }

  public static void moveFile(final File from, final File to) throws IOException, InterruptedException {
    moveFile(from, to, null);
  }

  /**
   * Moves a file by renaming it after deleting the target, falling back to
   * <code>FileUtils.copyFile(from, to, pl)</code> if the rename fails.
   */
  public static void moveFile(final File from, final File to, final ProgressListener pl)
      throws IOException, InterruptedException {
    // The target is deleted first so that renameTo does not meet an existing file. When the rename
    // fails, the source is copied and left in place.
    to.delete();
    if (!from.renameTo(to)) {
      FileUtils.copyFile(from, to, pl);
    } else if (pl != null) {
      // After a successful rename, the listener gets the whole file length in one call.
      pl.progressPerformed(to.length());
    }
  }

  public static void copyTree(final File from, final File to) throws IOException {
    final Path source = from.toPath();
    final Path target = to.toPath();
    // Files.walkFileTree calls preVisitDirectory before a directory's entries, so each target
    // directory exists before files are copied into it; the two helper methods run only through
    // these overrides.
    Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
      // Pre-visit: Create directory if it doesn't exist
      public FileVisitResult createDirectoryIfMissing(final Path dir, final BasicFileAttributes attributes)
          throws IOException {
        // Relativize then resolve maps source/a/b to target/a/b. For the root, the relative path
        // is empty, so the target itself is created when missing, and its parent must already
        // exist.
        final Path targetPath = target.resolve(source.relativize(dir));
        if (!Files.exists(targetPath)) {
          Files.createDirectory(targetPath);
        }
        return FileVisitResult.CONTINUE;
      }

      // Visit a [non-directory] file: Copy it
      public FileVisitResult copyFileTo(final Path file, final BasicFileAttributes attributes) throws IOException {
        // Copies file attributes and replaces existing targets, so repeated runs overwrite earlier
        // copies.
        Files.copy(file, target.resolve(source.relativize(file)), StandardCopyOption.COPY_ATTRIBUTES,
            StandardCopyOption.REPLACE_EXISTING);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(final Path file, final BasicFileAttributes attributes)
          throws IOException {
        return copyFileTo(file, attributes);
      }

      @Override
      public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attributes)
          throws IOException {
        return createDirectoryIfMissing(dir, attributes);
      }
    });
  }

  /**
   * Strips off leading dot slashes.
   *
   * @param path the path
   * @return the string
   */
  public static String stripLeadingDotSlash(String path) {
    // Null passes through. Repeated prefixes are all removed, so "././a" gives "a" and ".\b" gives
    // "b".
    if (path == null) {
      return path;
    }
    while (path.startsWith("./") || path.startsWith(".\\")) {
      path = path.substring(2);
    }
    return path;
  }

  /**
   * Receives the number of bytes just processed: one chunk from copyStream, or a whole file length
   * after moveFile renames. Throwing InterruptedException aborts the copy and propagates out of
   * the calling method.
   */
  public interface ProgressListener {
    public void progressPerformed(long i) throws InterruptedException;
  }
}
