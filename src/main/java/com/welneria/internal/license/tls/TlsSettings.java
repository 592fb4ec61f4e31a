package com.welneria.internal.license.tls;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings for the connection to a floating license server. The server is trusted only if it
 * presents one of the certificates of the authentication file. Cipher suites and protocols may be
 * restricted with comma separated lists in system properties.
 */
public final class TlsSettings {

    public static final String CIPHER_SUITES_PROPERTY = "ejtserver.tls.cipherSuites";
    public static final String PROTOCOLS_PROPERTY = "ejtserver.tls.protocols";

    /**
     * The enabled cipher suites, comma separated; null or empty for the defaults.
     */
    public static String cipherSuites = System.getProperty(CIPHER_SUITES_PROPERTY);

    /**
     * The enabled protocols, comma separated; null or empty for the defaults.
     */
    public static String protocols = System.getProperty(PROTOCOLS_PROPERTY);

    private TlsSettings() {
    }

    /**
     * A context that trusts exactly the certificates in the given file, in PEM or DER form.
     *
     * @throws CertificateException if the file holds no certificate
     */
    public static SSLContext createContext(File certificateFile) throws Exception {
        Collection<? extends Certificate> certificates;
        try (InputStream in = new FileInputStream(certificateFile)) {
            certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
        }
        if (certificates.isEmpty()) {
            throw new CertificateException("no certificate in " + certificateFile);
        }
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        int index = 0;
        for (Certificate certificate : certificates) {
            trustStore.setCertificateEntry("server" + index++, certificate);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagerFactory.getTrustManagers(), null);
        return context;
    }
}
