/*
 * Computes MD5 and SHA-256 checksums of a file in one pass and renders them as lowercase hex.
 * digest chains DigestInputStream wrappers over a buffered file stream, reads it to the end, then
 * passes the digests to DigestResult, which finalizes each requested one into a string and leaves
 * the other null.
 */
package com.welneria.internal.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigester {

  private static final char[] HEX_DIGITS =
      new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  private FileDigester() {
  }

  public static DigestResult digest(File srcFile, boolean includeMD5, boolean includeSHA256) throws IOException {
    final MessageDigest MD5;
    final MessageDigest SHA256;
    try {
      MD5 = MessageDigest.getInstance("MD5");
      SHA256 = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    // Both digests are always created; SHA-256 wraps the file stream directly and on(false) stops
    // it updating, while MD5 is layered outside only when requested, so each read feeds the same
    // bytes to both.
    try (DigestInputStream dis = new DigestInputStream(new BufferedInputStream(new FileInputStream(srcFile)), SHA256)) {
      dis.on(includeSHA256);
      InputStream is = dis;
      if (includeMD5) {
        is = new DigestInputStream(is, MD5);
      }
      byte[] buffer = new byte[1024 * 16];
      while (is.read(buffer) > -1) {
        // stream through the data
      }
    }
    return new DigestResult(includeMD5 ? MD5 : null, includeSHA256 ? SHA256 : null);
  }

  public static class DigestResult {
    private final String md5;
    private final String sha256;

    public DigestResult(MessageDigest md5, MessageDigest sha256) {
      this.md5 = md5 == null ? null : toHex(md5.digest());
      this.sha256 = sha256 == null ? null : toHex(sha256.digest());
    }

    public String getMd5() {
      return md5;
    }

    public String getSha256() {
      return sha256;
    }
  }

  public static String toHex(byte[] data) {
    final StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      // Masking maps the signed byte to 0..255; for example byte -85 becomes 171, giving hi 10 and
      // lo 11, written as "ab".
      int hi = (b & 0x00FF);
      hi = hi / 16;
      int lo = (b & 0x00FF);
      lo = lo % 16;
      sb.append(HEX_DIGITS[hi]).append(HEX_DIGITS[lo]);
    }
    return sb.toString();
  }
}
