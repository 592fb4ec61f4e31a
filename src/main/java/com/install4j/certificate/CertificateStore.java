/*
 * Base for stores that hold a signing certificate chain and its private key; the Bouncy Castle
 * provider is registered when the class is initialized. Subclasses supply the source name, the
 * provider, password handling and unlocking, which fill certificates and privateKey. When the
 * store holds a single certificate and directories were given through setCertFiles,
 * getCertificateChain tries once to complete the chain with CertificateChainBuilder and records
 * its cost. The class also checks validity dates and describes certificates by common name for
 * messages.
 */
package com.install4j.certificate;

import com.melmedor.launcher.BuildException;
import com.install4j.build2.KeystoreType;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CertificateStore {
    public static final Provider BC_PROVIDER = new BouncyCastleProvider();

    public static final String CERT_DIR_PROPERTY = "certDir";

    /**
     * Index 0 is the signing certificate; getCertificateChain and checkValidity both rely on that
     * position.
     */
    protected final List<X509Certificate> certificates = new ArrayList<>();
    protected PrivateKey privateKey;

    /**
     * Directories to search for issuer certificates. They are consumed by the first chain attempt,
     * whatever its outcome.
     */
    private List<File> pendingCertFiles = new ArrayList<>();
    /**
     * Set only when getCertificateChain actually extends the chain; otherwise it keeps its
     * previous value.
     */
    protected long chainCost;

    static {
        // DigestAlgorithm's static block reads BC_PROVIDER to force this registration to run.
        Security.addProvider(BC_PROVIDER);
    }

    public abstract boolean requiresPassword();

    public abstract void unlock(String password) throws CertificateSourceException, PasswordException;

    /**
     * Replaces, rather than adds to, the directories searched by the next getCertificateChain
     * call.
     */
    public synchronized void setCertFiles(List<File> certFiles) {
        pendingCertFiles.clear();
        pendingCertFiles.addAll(certFiles);
    }

    public abstract String getSourceName();

    public abstract Provider getProvider();

    /**
     * Completion runs only when exactly one certificate is held, so an empty store or one that
     * already has a chain is returned unchanged. If no issuer is found, the list stays at one
     * entry. The field itself is returned, not a copy.
     */
    public synchronized List<X509Certificate> getCertificateChain() throws IOException, CertificateException {
        if (certificates.size() == 1 && !pendingCertFiles.isEmpty()) {
            try {
                CertificateChainBuilder certificateChainBuilder = new CertificateChainBuilder(pendingCertFiles, getChainProvider());
                List<X509Certificate> chain = certificateChainBuilder.buildChain(certificates.get(0));
                if (chain.size() > 1) {
                    chainCost = certificateChainBuilder.getChainCost();
                    certificates.clear();
                    certificates.addAll(chain);
                }
            } finally {
                // Clearing in finally means neither a failed nor an unproductive lookup is retried
                // on a later call.
                pendingCertFiles.clear();
            }
        }
        return certificates;
    }

    @Nullable
    protected Provider getChainProvider() {
        return null;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Only the first certificate is checked against the current time. The result is a message for
     * the first bound it fails, not-before checked before not-after, or null when it is within
     * range or the list is empty.
     */
    public String checkValidity() {
        if (!certificates.isEmpty()) {
            Date date = new Date();
            X509Certificate cert = certificates.get(0);
            Date notBefore = cert.getNotBefore();
            if (notBefore != null && notBefore.compareTo(date) > 0) {
                return "Certificate issued to " + describeCertificate("", cert).getSubjectCommonName()
                        + " is not valid before " + CertificateInfo.formatDate(notBefore) + ".";
            }
            Date notAfter = cert.getNotAfter();
            if (notAfter != null && notAfter.compareTo(date) < 0) {
                return "Certificate issued to " + describeCertificate("", cert).getSubjectCommonName()
                        + " expired on " + CertificateInfo.formatDate(notAfter) + ".";
            }
        }
        return null;
    }

    @NotNull
    protected static CertificateInfo describeCertificate(String alias, X509Certificate cert) {
        String subjectCommonName = null;
        String issuerCommonName = null;
        try {
            JcaX509CertificateHolder certHolder = new JcaX509CertificateHolder(cert);
            try {
                X500Name subject = certHolder.getSubject();
                subjectCommonName = getCommonName(subject);
            } catch (Throwable ignored) {
            }
            try {
                X500Name issuer = certHolder.getIssuer();
                issuerCommonName = getCommonName(issuer);
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignore) {
        }

        if (subjectCommonName == null) {
            subjectCommonName = cert.getSubjectX500Principal().toString();
        }
        if (issuerCommonName == null) {
            issuerCommonName = cert.getIssuerX500Principal().toString();
        }

        return new CertificateInfo(alias, subjectCommonName, issuerCommonName,
                cert.getIssuerX500Principal().getName(X500Principal.CANONICAL),
                cert.getNotBefore(), cert.getNotAfter(), cert.getSerialNumber().toString(16));
    }

    private static String getCommonName(X500Name x500Name) {
        // Takes the first CN when several exist. A name without any CN yields an empty array and
        // this index throws, which describeCertificate catches.
        RDN rdn = x500Name.getRDNs(BCStyle.CN)[0];
        return IETFUtils.valueToString(rdn.getFirst().getValue());
    }

    /**
     * Creates the error without throwing it, so the caller decides whether to throw.
     */
    public BuildException incompleteChainError() {
        return new BuildException(getSourceName() + " does not contain the complete certificate chain.\n" +
                "Please add root and intermediate certificates or point the compiler variable sys.ext." + CERT_DIR_PROPERTY + " to a directory with *.cer files.");
    }

    /**
     * Does nothing in this class; it accepts every digest unless a subclass overrides it.
     */
    public void verifyDigest(DigestAlgorithm digestAlgorithm) throws BuildException {
    }

    public String passwordPrompt(KeystoreType keystoreType) {
        return "Enter the password for the " + keystoreType.getDisplayName() + " key store.";
    }

    /**
     * Immutable summary of one certificate; its private constructor means only CertificateStore
     * creates instances.
     */
    public static class CertificateInfo {

        /**
         * Medium date with short time in the US locale, shared by formatDate and toString.
         */
        private final static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);
        private final String alias;
        private final String subjectCommonName;
        private final String issuerCommonName;
        private final String issuerCanonical;
        private final Date notBefore;
        private final Date notAfter;
        private final String serialNumber;

        private CertificateInfo(String alias, String subjectCommonName,
                                String issuerCommonName, String issuerCanonical,
                                Date notBefore, Date notAfter, String serialNumber) {
            this.alias = alias;
            this.subjectCommonName = subjectCommonName;
            this.issuerCommonName = issuerCommonName;
            this.issuerCanonical = issuerCanonical;
            this.notBefore = notBefore;
            this.notAfter = notAfter;
            this.serialNumber = serialNumber;
        }

        String getAlias() {
            return alias;
        }

        public String getSubjectCommonName() {
            return subjectCommonName;
        }

        public String getIssuerCommonName() {
            return issuerCommonName;
        }

        public String getIssuerCanonical() {
            return issuerCanonical;
        }

        public Date getNotBefore() {
            return notBefore;
        }

        public Date getNotAfter() {
            return notAfter;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public static String formatDate(Date date) {
            return DATE_FORMAT.format(date);
        }

        @Override
        public String toString() {
            return "CertificateInfo{" +
                    "alias='" + alias + '\'' +
                    ", subjectCommonName='" + subjectCommonName + '\'' +
                    ", issuerCommonName='" + issuerCommonName + '\'' +
                    ", issuerCanonical='" + issuerCanonical + '\'' +
                    ", notBefore=" + formatDate(notBefore) +
                    ", notAfter=" + formatDate(notAfter) +
                    ", serialNumber=" + serialNumber +
                    '}';
        }
    }
}
