/*
 * Exposes the Windows-MY certificate store as a certificate source, using the JDK's SunMSCAPI
 * provider. Construction fails outside Windows or when that provider is missing, and no password
 * is ever used.
 */
package com.install4j.codesign;

import com.install4j.api.Util;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.KeyStoreCertificateSource;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.jetbrains.annotations.NotNull;

public class WindowsKeyStore extends KeyStoreCertificateSource {
    public WindowsKeyStore(@NotNull String name, @NotNull String issuer) throws CertificateSourceException {
        super(name, issuer);
        if (!Util.isWindows()) {
            throw new CertificateSourceException("Windows keystore can only be used on Windows");
        }
        this.provider = Security.getProvider("SunMSCAPI");
        if (provider == null) {
            throw new CertificateSourceException("Windows keystore provider not found");
        }
        try {
            keyStore = KeyStore.getInstance("Windows-MY", provider);
            // load(null) opens the OS store without a file or password; entries are loaded into
            // this source only when a name and issuer were given.
            keyStore.load(null);
            if (!hasEmptyIdentifiers()) {
                loadKeyStore(keyStore);
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException |
                UnrecoverableKeyException e) {
            throw new CertificateSourceException(e);
        }
    }

    @Override
    public boolean matches(@NotNull String name, @NotNull String issuer) {
        return super.matches(name, issuer);
    }

    @Override
    public boolean requiresPassword() {
        // Keys are reached through the OS store, so no password is requested and unlock does
        // nothing.
        return false;
    }

    @Override
    public void unlock(String password) {

    }

    @Override
    public String getSourceName() {
        // Without identifiers the name reads unspecified certificate from windows keystore;
        // otherwise it names the certificate and its issuer.
        String suffix = " from windows keystore";
        if (hasEmptyIdentifiers()) {
            return "unspecified certificate" + suffix;
        }
        return name + " issued by " + issuer + suffix;
    }
}
