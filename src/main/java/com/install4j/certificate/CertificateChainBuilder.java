/*
 * Loads X.509 certificates from the files inside the given directories and links a starting
 * certificate to its issuers, producing a chain ordered from that certificate upward. The
 * constructor fills certsByKey once, keyed by each certificate's subject name and subject unique
 * ID. buildChain then walks that map, looking up each certificate's issuer key until it reaches a
 * self-issued certificate or an issuer the map lacks. buildChain also resets and accumulates
 * chainCost, so getChainCost reflects only the most recent call.
 */
package com.install4j.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CertificateChainBuilder {

    /**
     * Pairs a parsed certificate with the byte length of the file it was read from; the length
     * feeds the chain cost.
     */
    public static class CertificateEntry {
        X509Certificate certificate;
        int size;

        public CertificateEntry(X509Certificate certificate, int size) {
            this.certificate = certificate;
            this.size = size;
        }
    }

    /**
     * Map key pairing a distinguished name with an optional unique ID. Arrays.equals treats two
     * null IDs as equal, so certificates without unique IDs match on name alone.
     */
    public static class IssuerKey {
        Principal principal;
        boolean[] uniqueId;

        public IssuerKey(Principal principal, boolean[] uniqueId) {
            this.principal = principal;
            this.uniqueId = uniqueId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IssuerKey issuerKey = (IssuerKey) o;

            if (!principal.equals(issuerKey.principal)) return false;
            if (!Arrays.equals(uniqueId, issuerKey.uniqueId)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = principal.hashCode();
            // A null unique ID hashes as 0, which keeps hashCode consistent with equals for keys
            // without an ID.
            result = 31 * result + (uniqueId != null ? Arrays.hashCode(uniqueId) : 0);
            return result;
        }
    }

    /**
     * Keyed by subject, so a later file with the same subject name and unique ID replaces an
     * earlier one.
     */
    private Map<IssuerKey, CertificateEntry> certsByKey = new HashMap<>();
    private int chainCost;

    public CertificateChainBuilder(List<File> certFiles, @Nullable Provider provider) throws CertificateException, IOException {
        CertificateFactory certificateFactory;
        if (provider == null) {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } else {
            certificateFactory = CertificateFactory.getInstance("X.509", provider);
        }

        // Each entry is treated as a directory. listFiles returns null for a plain file or an I/O
        // error, so such entries contribute nothing.
        for (File file : certFiles) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File candidateFile : listFiles) {
                    if (!candidateFile.isFile()) {
                        continue;
                    }
                    // Any failure on a file is swallowed and that file is skipped. This covers
                    // files that are not certificates, read errors, and a non-X.509 result failing
                    // the cast.
                    try {
                        X509Certificate cert;
                        try (InputStream inputStream = new FileInputStream(candidateFile)) {
                            cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                        }
                        if (cert != null) {
                            // The file length is cast to int and stored as the entry size for
                            // later cost accounting.
                            certsByKey.put(new IssuerKey(cert.getSubjectDN(), cert.getSubjectUniqueID()), new CertificateEntry(cert, (int) candidateFile.length()));
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * The given certificate is always the first element, even when no issuer is found, and it adds
     * nothing to the cost. Example: a leaf is issued by an intermediate read from a 1200-byte
     * file, and that intermediate is issued by a self-signed root read from a 900-byte file. The
     * chain is leaf, intermediate, root, and the cost is 1200+500 + 900+500 = 3100.
     */
    public List<X509Certificate> buildChain(X509Certificate rootCertificate) throws IOException, CertificateException {
        chainCost = 0;
        List<X509Certificate> chain = new ArrayList<>();
        chain.add(rootCertificate);
        // follow issuers until a self-signed certificate or an unknown issuer is reached
        while (rootCertificate != null && !new IssuerKey(rootCertificate.getIssuerDN(), rootCertificate.getIssuerUniqueID()).equals(
                new IssuerKey(rootCertificate.getSubjectDN(), rootCertificate.getSubjectUniqueID()))) {
            CertificateEntry certificateEntry = certsByKey.get(new IssuerKey(rootCertificate.getIssuerDN(), rootCertificate.getIssuerUniqueID()));
            // An issuer missing from the map sets the current certificate to null, which ends the
            // loop.
            rootCertificate = certificateEntry != null ? certificateEntry.certificate : null;
            if (rootCertificate != null) {
                chain.add(rootCertificate);
                chainCost += certificateEntry.size + 500;
            }
        }

        return chain;
    }

    /**
     * Returns 0 before any buildChain call.
     */
    public int getChainCost() {
        return chainCost;
    }
}
