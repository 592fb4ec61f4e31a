/*
 * Loads the certificate chain and private key from a PKCS12 file given as the launcher file.
 * Construction first tries the file without a password; if that raises PasswordException, the
 * instance records that a password is required, and unlock later reads the file again with the
 * given one. readPrivateKey does the reading on both paths. It fills the shared certificate list
 * with the first chain whose subject is accepted and turns failures into PasswordException,
 * CertificateSourceException or KeySizeException. On KeySizeException, loadKey switches from
 * BC_PROVIDER to the default PKCS12 implementation and retries, and getChainProvider reports that
 * choice from then on.
 */
package com.install4j.certificate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class SignedLauncher extends FileCertStore {
    /**
     * True after an attempt without a password failed with PasswordException; unlock clears it
     * once a password works.
     */
    private boolean passwordRequired;
    @Nullable
    private Provider provider = BC_PROVIDER;

    public SignedLauncher(File launcherFile) throws CertificateSourceException, IOException {
        this(launcherFile, true);
    }

    /**
     * Subclasses can pass false to defer loadCertificates.
     */
    protected SignedLauncher(File launcherFile, boolean loadCertificates) throws CertificateSourceException, IOException {
        super(launcherFile);
        if (loadCertificates) {
            loadCertificates();
        }
    }

    protected void loadCertificates() throws CertificateSourceException {
        try {
            loadKey(null);
        } catch (PasswordException ex) {
            passwordRequired = true;
        }
        // Runs in both cases; while a password is pending, it passes even with no certificates.
        checkCertificates();
    }

    private void checkCertificates() throws CertificateSourceException {
        if (!passwordRequired && certificates.size() == 0) {
            throw new CertificateSourceException(file + " does not contain readable certificates");
        }
    }

    private void loadKey(String password) throws CertificateSourceException, PasswordException {
        BufferedInputStream certificateInputStream;
        try {
            certificateInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException ex) {
            // A missing file is reported as PasswordException, which loadCertificates treats as a
            // required password.
            throw new PasswordException("The certificate file could not be found.");
        }

        try {
            // KeySizeException is thrown only while provider is non-null, so the retry, which runs
            // with provider set to null, cannot trigger it again.
            privateKey = readPrivateKey(certificates, certificateInputStream, true, provider, password, getNoKeysMessage(), this::acceptSubject);
        } catch (KeySizeException e) {
            // Fall back to the default provider
            provider = null;
            privateKey = readPrivateKey(certificates, certificateInputStream, true, provider, password, getNoKeysMessage(), this::acceptSubject);
        }
    }

    @Nullable
    @Override
    protected Provider getChainProvider() {
        return provider;
    }

    /**
     * certificates is cleared and refilled in place, and left untouched when no chain qualifies.
     * With fetchKey false, only the chain is filled and null is returned. subjectDNAcceptor
     * receives the subject name of the first certificate of each chain.
     */
    public static PrivateKey readPrivateKey(List<X509Certificate> certificates, InputStream inputStream, boolean fetchKey, Provider provider, String password, String noKeysMessage, Function<String, Boolean> subjectDNAcceptor)
            throws CertificateSourceException, PasswordException, KeySizeException {
        char[] passwordChars = (password == null) ? null : password.toCharArray();
        try {
            // A null provider selects the platform's default PKCS12 implementation.
            KeyStore pkcs12KeyStore = provider != null ? KeyStore.getInstance("PKCS12", provider) : KeyStore.getInstance("PKCS12");
            pkcs12KeyStore.load(inputStream, passwordChars);
            inputStream.close();
            Enumeration aliases = pkcs12KeyStore.aliases();
            List<String> aliasList = aliases == null ? Collections.emptyList() : Collections.list(aliases);
            // Stays true only if no alias yields any chain, which is taken as a sign of a wrong
            // password.
            boolean invalidPassword = true;
            Certificate[] certificateChain = null;
            Certificate[] potentialChain;
            String alias = null;
            Iterator aliasIterator = aliasList.iterator();
            // Stops at the first alias with an accepted chain; alias then names that entry for
            // getKey below.
            while (certificateChain == null && aliasIterator.hasNext()) {
                alias = (String) aliasIterator.next();
                potentialChain = pkcs12KeyStore.getCertificateChain(alias);
                if (potentialChain != null) invalidPassword = false;
                if (potentialChain != null && !subjectDNAcceptor.apply(((X509Certificate) potentialChain[0]).getSubjectDN().getName())) {
                    potentialChain = null;
                }
                certificateChain = potentialChain;
            }
            // Example: two aliases, both without a chain, give PasswordException. A store with no
            // aliases skips this check and fails below with noKeysMessage, as does one whose
            // chains were all rejected by the subject filter.
            if (invalidPassword && !aliasList.isEmpty()) {
                throw new PasswordException("Password might be wrong or certificate and key do not match.");
            }

            if (certificateChain == null) {
                throw new CertificateSourceException(noKeysMessage);
            }

            certificates.clear();
            for (Certificate certificate : certificateChain) {
                certificates.add((X509Certificate) certificate);
            }
            if (!fetchKey) {
                return null;
            } else {
                return (PrivateKey) pkcs12KeyStore.getKey(alias, passwordChars);
            }
        } catch (RuntimeException e) {
            // NullPointerException traces are printed only when the system property named here is
            // true; any other runtime exception is always printed.
            if (!(e instanceof NullPointerException) || Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            // The message depends on whether a non-empty password was tried.
            if (password != null && !password.isEmpty()) {
                throw new PasswordException("Password seems to be wrong.");
            } else {
                throw new PasswordException("Password is required.");
            }
        } catch (IOException ex) {
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                ex.printStackTrace();
            }
            // These checks run in order. An unrecoverable key, or a message mentioning password,
            // means a wrong password. An illegal key size with an explicit provider becomes
            // KeySizeException; because it is thrown from this catch block, the RuntimeException
            // clause above does not catch it. Anything else is reported as a possibly wrong
            // password.
            if ((ex.getCause() instanceof java.security.UnrecoverableKeyException) ||
                    ex.toString().toLowerCase().contains("password")) {
                throw new PasswordException("Password seems to be wrong.", ex.getCause());
            } else if (provider != null && ex.toString().toLowerCase().contains("illegal key size")) {
                throw new KeySizeException();
            }
            throw new PasswordException("Password might be wrong.", ex.getCause());
        } catch (UnrecoverableKeyException ex) {
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                ex.printStackTrace();
            }
            throw new PasswordException("Password seems to be wrong.", ex);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException ex) {
            throw new CertificateSourceException(ex);
        }
    }

    /**
     * Overridable message used when no chain qualifies.
     */
    protected String getNoKeysMessage() {
        return "No keys found in PKCS12 file";
    }

    /**
     * Overridable subject filter; by default every subject is accepted.
     */
    protected boolean acceptSubject(String subjectDN) {
        return true;
    }

    @Override
    public boolean requiresPassword() {
        return passwordRequired;
    }

    @Override
    public void unlock(String password) throws CertificateSourceException, PasswordException {
        // Does nothing once no password is pending; on failure the flag stays set, so unlock can
        // be retried.
        if (passwordRequired) {
            loadKey(password);
            passwordRequired = false;
            checkCertificates();
        }
    }

    public long getFileSize() throws IOException, CertificateException {
        // The chain is requested before chainCost is read. The result is the file length plus
        // chainCost, for example 10000 bytes plus 2000 gives 12000.
        getCertificateChain();
        return getFile().length() + chainCost;
    }
    
    /**
     * Unchecked signal from readPrivateKey, which loadKey answers by retrying without BC_PROVIDER.
     */
    public static class KeySizeException extends RuntimeException {
    }
}
