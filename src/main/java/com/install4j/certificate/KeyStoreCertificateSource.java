/*
 * Finds one entry of a key store by issuer and serial number and makes that entry's private key
 * and certificate chain the active ones in the inherited state. resolveAlias turns the identifiers
 * into an alias once and caches it in the alias field. loadKeyStore then reads the key and chain
 * under that alias, and select replaces the identifiers and alias before reloading. Subclasses
 * fill keyStore and can make empty identifiers fall back to the first alias through
 * isAliasRequired. The methods that touch the alias and the loaded entries are synchronized on the
 * instance.
 */
package com.install4j.certificate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public abstract class KeyStoreCertificateSource extends CertificateStore {
    /**
     * Defaults to BC_PROVIDER; subclasses may replace it with the provider their key store comes
     * from.
     */
    @NotNull
    protected Provider provider = BC_PROVIDER;

    /**
     * Set by subclasses once the store is unlocked; select and getCertificateEntries read from it,
     * so it must be loaded before they are called.
     */
    protected KeyStore keyStore;
    @NotNull
    protected String issuer;
    /**
     * Holds a serial number, not a display name: select stores the certificate's serial number
     * here, and resolveAlias compares it against serial numbers.
     */
    @NotNull
    protected String name;

    /**
     * Cached alias of the chosen entry; it is null until resolveAlias or select sets it, and after
     * that resolveAlias returns it without searching again.
     */
    protected String alias;

    public KeyStoreCertificateSource(@NotNull String issuer, @NotNull String name) {
        this.issuer = issuer;
        this.name = name;
    }

    /**
     * Get the provider of the keystore implementation.
     */
    @Override
    @NotNull
    public Provider getProvider() {
        return provider;
    }

    /**
     * Resolves the alias, fetches its key with a null password and refills the shared certificate
     * list with that alias's chain, cast to X509Certificate. The list is cleared first so that no
     * certificate from an earlier selection remains.
     */
    protected synchronized void loadKeyStore(KeyStore keyStore) throws CertificateSourceException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String alias = resolveAlias(keyStore);
        privateKey = (PrivateKey) keyStore.getKey(alias, null);
        certificates.clear();
        for (Certificate certificate : keyStore.getCertificateChain(alias)) {
            certificates.add((X509Certificate) certificate);
        }
    }

    /**
     * Read the certificate from the key store and make it the active private key and certificate chain.
     *
     * @param certificateInfo The certificate info.
     * @throws UnrecoverableKeyException
     * @throws CertificateSourceException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     */
    public synchronized void select(@NotNull CertificateInfo certificateInfo) throws UnrecoverableKeyException, CertificateSourceException, NoSuchAlgorithmException, KeyStoreException {
        // Setting alias before loading makes resolveAlias return it directly instead of searching
        // by issuer and serial.
        this.alias = certificateInfo.getAlias();
        this.issuer = certificateInfo.getIssuerCanonical();
        this.name = certificateInfo.getSerialNumber();

        loadKeyStore(keyStore);
    }

    /**
     * Both identifiers are compared ignoring case, so an issuer of cn=a matches a stored CN=A.
     */
    protected boolean matches(@NotNull String issuer, @NotNull String name) {
        return issuer.equalsIgnoreCase(this.issuer) && name.equalsIgnoreCase(this.name);
    }

    /**
     * Whether the alias of the first entry is used if serial number or issuer are empty. If not, an exception
     * is raised in that case.
     *
     * @return whether the first entry may be used when the certificate identifiers are empty
     */
    protected boolean isAliasRequired() {
        return false;
    }

    protected synchronized String resolveAlias(KeyStore keyStore) throws CertificateSourceException, KeyStoreException {
        if (alias == null) {
            // With an empty serial or issuer, only a subclass that returns true from
            // isAliasRequired falls back to the first alias the store lists; otherwise the call
            // fails.
            if (hasEmptyIdentifiers()) {
                if (isAliasRequired()) {
                    List<String> aliases = Collections.list(keyStore.aliases());
                    if (aliases.isEmpty()) {
                        throw new CertificateSourceException("did not find " + getSourceName());
                    }
                    alias = aliases.get(0);
                } else {
                    throw new CertificateSourceException("certificate identifiers cannot be empty");
                }
            } else {
                List<CertificateInfo> certificateInfoList = listEntries(keyStore);
                // The first pass requires both the serial number and the canonical issuer to
                // match, ignoring case.
                Optional<CertificateInfo> exactMatch = certificateInfoList.stream().filter(cert -> name.equalsIgnoreCase(cert.getSerialNumber()) && issuer.equalsIgnoreCase(cert.getIssuerCanonical())).findFirst();
                if (!exactMatch.isPresent()) {
                    // The second pass accepts an issuer equal to the certificate's issuer common
                    // name, so an issuer given only as its common name still finds the entry.
                    exactMatch = certificateInfoList.stream().filter(cert -> name.equalsIgnoreCase(cert.getSerialNumber()) && issuer.equalsIgnoreCase(cert.getIssuerCommonName())).findFirst();
                }
                // The found alias is cached; if neither pass matches, an exception naming the
                // source is raised.
                alias = exactMatch.orElseThrow(() -> new CertificateSourceException("did not find " + getSourceName())).getAlias();
            }
        }
        return alias;
    }

    protected boolean hasEmptyIdentifiers() {
        return name.isEmpty() || issuer.isEmpty();
    }

    /**
     * Get the certificate info list of the keystore.
     *
     * @return The certificate info list of the keystore.
     * @throws CertificateSourceException
     */
    @NotNull
    public List<CertificateInfo> getCertificateEntries() throws CertificateSourceException {
        // Listing waits until the store is unlocked, so a caller without a password gets an
        // exception instead of reading an unloaded store.
        if (requiresPassword()) throw new CertificateSourceException("must enter password");
        return listEntries(keyStore);
    }

    /**
     * Describes each alias whose certificate is an X509Certificate and skips the rest; a
     * KeyStoreException is wrapped in CertificateSourceException.
     */
    protected static List<CertificateInfo> listEntries(KeyStore keyStore) throws CertificateSourceException {
        List<CertificateInfo> result = new ArrayList<CertificateInfo>();
        Enumeration<String> aliases;
        try {
            aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = keyStore.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    result.add(CertificateStore.describeCertificate(alias, (X509Certificate) cert));
                }
            }
        } catch (KeyStoreException e) {
            throw new CertificateSourceException(e);
        }
        return result;
    }
}
