/*
 * Base for stores read from a single file, using Bouncy Castle as the provider and the file path
 * as the source name. A size and CRC-32 fingerprint taken at construction lets callers test,
 * through matchesFingerprint, whether a file still has the same contents.
 */
package com.install4j.certificate;

import com.welneria.internal.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.util.zip.CRC32;

public abstract class FileCertStore extends CertificateStore {

    /**
     * A path that is not a regular file leaves size 0 and CRC 0.
     */
    public static class FileFingerprint {
        private int size;
        private long crc;

        public FileFingerprint(File file) throws IOException {
            if (file.isFile()) {
                byte[] certFileBytes = FileUtils.readBytes(file);
                size = certFileBytes.length;
                CRC32 crc32 = new CRC32();
                crc32.update(certFileBytes);
                crc = crc32.getValue();
            }
        }

        /**
         * The length is compared first, so files of a different size are rejected without
         * computing a CRC. A non-file matches only a fingerprint of a missing or empty file, since
         * an empty file's CRC-32 is also 0.
         */
        public boolean matches(File file) throws IOException {
            if (file.isFile()) {
                byte[] certFileBytes = FileUtils.readBytes(file);
                if (size == certFileBytes.length) {
                    CRC32 crc32 = new CRC32();
                    crc32.update(certFileBytes);
                    return crc == crc32.getValue();
                } else {
                    return false;
                }
            } else {
                return size == 0 && crc == 0;
            }
        }
    }

    protected File file;
    private FileFingerprint fingerprint;


    protected FileCertStore(File file) throws IOException {
        this.file = file;
        fingerprint = new FileFingerprint(file);
    }

    public File getFile() {
        return file;
    }

    public boolean matchesFingerprint(File file) throws IOException {
        return fingerprint.matches(file);
    }

    @Override
    public String getSourceName() {
        // String.valueOf turns a null file into the text "null" instead of throwing.
        return String.valueOf(getFile());
    }

    @Override
    public Provider getProvider() {
        return BC_PROVIDER;
    }
}
