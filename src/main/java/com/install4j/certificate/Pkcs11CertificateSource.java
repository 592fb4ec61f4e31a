/*
 * Reads a signing key and certificate chain from a PKCS#11 token through the platform SunPKCS11
 * provider. The constructor turns the library path, slot index and extension variables into
 * configuration text and takes the provider for that text from a static cache, so equal
 * configurations share one provider. unlock logs in with a password, loads the store and selects
 * an entry through the inherited alias search. It stores the key store and password only when that
 * succeeds. requiresPassword stays true until then, or again once the key can no longer be read,
 * and getPrivateKey logs in again with the stored password before it returns.
 */
package com.install4j.certificate;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.security.auth.login.LoginException;

import com.install4j.build.MediaFileBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Pkcs11CertificateSource extends KeyStoreCertificateSource {
	private static final String PREFIX = "pkcs11.";

	private final File libraryFile;
	@NotNull
	private final String config;

	/**
	 * Shared by all instances and keyed by configuration text; it is only accessed inside the
	 * synchronized loadProvider.
	 */
	private static final Map<String, Provider> providerCache = new HashMap<String, Provider>();
	/**
	 * Set only after a successful unlock; getPrivateKey reuses it to log in again.
	 */
	private String password;

	public Pkcs11CertificateSource(@Nullable MediaFileBuilder mediaFileBuilder, @NotNull File libraryFile, int slotListIndex, @NotNull String issuerCertificate, @NotNull String serialNumber) throws IOException, CertificateSourceException {
		super(issuerCertificate, serialNumber);
		this.libraryFile = libraryFile;
		this.config = buildConfig(mediaFileBuilder, libraryFile, slotListIndex);

		// The configuration is derived even before this check. A missing library file ends
		// construction with IOException, and a runtime failure while configuring the provider is
		// wrapped in CertificateSourceException.
		if (!libraryFile.isFile())
			throw new IOException("PKCS11 library file " + libraryFile + " not found.");
		try {
			this.provider = loadProvider(config);
		} catch (RuntimeException e) {
			throw new CertificateSourceException(e);
		}
	}

    /**
     * Returning true lets an empty issuer or serial select the first alias on the token instead of
     * failing.
     */
    @Override
    protected boolean isAliasRequired() {
        return true;
    }

    @Override
	public String getSourceName() {
		return (name.isEmpty() || issuer.isEmpty()) ? "first certificate" : name + " issued by " + issuer + " from " + libraryFile;
	}

	/**
	 * Whether this signer matches an existing signer.
	 * 
	 * @param mediaFileBuilder The media file builder.
	 * @param libraryFile The library file that was used for this signer.
	 * @param slotListIndex The slot list index that was used for this signer.
	 * @param issuer The issuer name of the certificate that was used for this signer.
	 * @param serialNumber The serial number of the certificate that was used for this signer.
	 * 
	 * @return Whether this signer matches an existing signer.
	 */
	public boolean matches(@Nullable MediaFileBuilder mediaFileBuilder, @NotNull File libraryFile, int slotListIndex, @NotNull String issuer, @NotNull String serialNumber) {
		// Because the configuration is rebuilt, two library paths that resolve to the same
		// canonical file count as the same signer, provided the slot and pkcs11. variables are
		// also equal.
		return super.matches(issuer, serialNumber) && Objects.equals(buildConfig(mediaFileBuilder, libraryFile, slotListIndex), config);
	}

	@Override
	public synchronized boolean requiresPassword() {
		// A loaded store is checked by reading its key again; any Throwable drops the store, so
		// the method reports true and a new unlock is needed.
		if (keyStore != null) {
			try {
				privateKey = (PrivateKey) keyStore.getKey(resolveAlias(keyStore), null);
			} catch (Throwable e) {
				keyStore = null;
			}
		}
		return keyStore == null;
	}

	@Override
	public void unlock(String password) throws CertificateSourceException, PasswordException {
		final KeyStore keyStore;
		try {
			// A fresh store is created for each attempt, so the current keyStore stays in use
			// until the new login succeeds.
			keyStore = KeyStore.getInstance("PKCS11", provider);
		} catch (KeyStoreException e) {
			throw new CertificateSourceException(e);
		}

		try {
			// The login happens here; the lambda implements KeyStore.LoadStoreParameter and
			// supplies the password as its protection parameter.
			keyStore.load(() -> new KeyStore.PasswordProtection(password.toCharArray()));
			loadKeyStore(keyStore);
			// The fields are assigned only after loadKeyStore succeeds, so a failed attempt leaves
			// the previous store and password in place.
			this.keyStore = keyStore;
			this.password = password;
		} catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableKeyException e) {
			// A LoginException as the cause marks a rejected password; every other failure is
			// reported as a source error.
			if (e.getCause() instanceof LoginException) {
				throw new PasswordException("wrong password", e.getCause());
			} else {
				throw new CertificateSourceException(e);
			}
		}
	}

	@Override
	public PrivateKey getPrivateKey() {
		// With a remembered password, every call reloads the store and resolves the key again.
		// Failures are only printed, and whatever key the superclass then holds is returned.
		if (password != null) {
			try {
				unlock(password);
			} catch (CertificateSourceException | PasswordException e) {
				e.printStackTrace();
			}
		}
		return super.getPrivateKey();
	}

	/**
	 * Example: a library at lib/token.so whose canonical path is /opt/lib/token.so, slot 0 and a
	 * variable pkcs11.description with value x give the lines "library = /opt/lib/token.so",
	 * "slotListIndex = 0" and "description = x". Variables without the pkcs11. prefix, or with
	 * empty values, add nothing.
	 */
	private static String buildConfig(@Nullable MediaFileBuilder mediaFileBuilder, @NotNull File libraryFile, int slotListIndex) {
		try {
			// The canonical path is used where it can be resolved, otherwise the absolute path, so
			// differently written paths to one file yield the same text.
			libraryFile = libraryFile.getCanonicalFile();
		} catch (IOException ex) {
			libraryFile = libraryFile.getAbsoluteFile();
		}
		StringBuilder result = new StringBuilder("library = ").append(libraryFile.getAbsolutePath());

		result.append("\nslotListIndex = ").append(slotListIndex);
		if (mediaFileBuilder != null) {
			mediaFileBuilder.getExtensionVariableNames().stream().filter(name -> name.startsWith(PREFIX)).forEach(name -> {
				String text = mediaFileBuilder.getStringProperty(name, "");
				if (!text.isEmpty()) {
					result.append("\n").append(name.substring(PREFIX.length())).append(" = ").append(text);
				}
			});
		}
		return result.toString();
	}

	private synchronized static Provider loadProvider(String config) throws IOException {
		return providerCache.computeIfAbsent(config, key -> {
			// The provider name counts the cache entries, so the first configuration gets
			// TokenProvider-1 and the second TokenProvider-2. The leading -- tells SunPKCS11 to
			// read the configuration inline rather than from a file.
			String config0 = "name = TokenProvider-" + (providerCache.size() + 1) + "\n" + key;
			Provider legacyProvider = Security.getProvider("SunPKCS11");
			return legacyProvider.configure("--" + config0);
		});
	}
}
