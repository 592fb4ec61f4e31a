/*
 * Lists the supported message digests, each with a display name, ASN.1 object identifier, JCA
 * name, signature-name prefix and length. fromName and parseList map user-facing display names to
 * constants. getSignatureAlgorithm joins the prefix with a suffix chosen from the private key's
 * algorithm to form a JCA signature name.
 */
package com.install4j.certificate;

import java.security.PrivateKey;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.jetbrains.annotations.NotNull;

public enum DigestAlgorithm {
    MD5("MD5", PKCSObjectIdentifiers.md5, "MD5", "MD5with", 128),
    SHA1("SHA-1", X509ObjectIdentifiers.id_SHA1, "SHA1", "SHA1with", 160),
    SHA2("SHA-2", NISTObjectIdentifiers.id_sha256, "SHA256", "SHA256with", 256);

    // forces initialization of CertificateStore, which registers the Bouncy Castle provider
    static {
        CertificateStore.BC_PROVIDER.getName();
    }

    private final String displayName;
    private final String jcaName;
    private final String signaturePrefix;
    /**
     * Held in bytes: the constructor divides the bit length by 8, so SHA-2's 256 bits give 32.
     */
    private final int byteLength;
    private final ASN1ObjectIdentifier oid;

    DigestAlgorithm(String name, ASN1ObjectIdentifier oid, String jcaName, String signaturePrefix, int i) {
        this.displayName = name;
        this.oid = oid;
        this.jcaName = jcaName;
        this.signaturePrefix = signaturePrefix;
        this.byteLength = i / 8;
    }

    public int getByteLength() {
        return byteLength;
    }

    public String getJcaName() {
        return jcaName;
    }

    /**
     * An EC key gives, for example, "SHA256withECDSA"; any other key algorithm gets the RSA
     * suffix.
     */
    public String getSignatureAlgorithm(PrivateKey privateKey) {
        if ("EC".equals(privateKey.getAlgorithm())) {
            return signaturePrefix + "ECDSA";
        } else {
            return signaturePrefix + "RSA";
        }
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @NotNull
    public static List<DigestAlgorithm> parseList(String name) {
        // Splits on commas without trimming, so "SHA-1, SHA-2" fails on " SHA-2". Any unknown
        // entry throws from fromName.
        return Arrays.stream(name.split(",")).map(DigestAlgorithm::fromName).collect(Collectors.toList());
    }

    /**
     * Display names are matched exactly and case-sensitively. Names of non-matching constants are
     * collected as the loop runs, so an unknown name lists "MD5, SHA-1, SHA-2" in the exception.
     */
    public static DigestAlgorithm fromName(String name) {
        StringBuilder sb = new StringBuilder();
        for (DigestAlgorithm digestAlgorithm : values()) {
            if (digestAlgorithm.getDisplayName().equals(name)) {
                return digestAlgorithm;
            } else {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(digestAlgorithm.getDisplayName());
            }
        }
        throw new IllegalArgumentException("Unknown digest algorithm: " + name + ". Known algorithms are " + sb + ".");
    }
}
