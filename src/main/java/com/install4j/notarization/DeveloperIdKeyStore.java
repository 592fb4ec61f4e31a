/*
 * Loads signing certificates from a PKCS12 file through the inherited SignedLauncher loading,
 * using acceptSubject to choose which certificate subjects are taken and getNoKeysMessage for the
 * error text when none qualify.
 */
package com.install4j.notarization;

import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.CertificateSourceException;

import java.io.File;
import java.io.IOException;

public class DeveloperIdKeyStore extends SignedLauncher {

    private boolean developerIdRequired;

    /**
     * The flag is stored before loadCertificates runs because acceptSubject reads it while
     * certificates are being loaded.
     */
    public DeveloperIdKeyStore(File file, boolean developerIdRequired) throws CertificateSourceException, IOException {
        super(file, false);
        this.developerIdRequired = developerIdRequired;
        loadCertificates();
    }

    @Override
    protected String getNoKeysMessage() {
        return "No Developer ID Application key found in PKCS12 file. Gatekeeper requires a Developer ID Application certificate issued by Apple.";
    }

    @Override
    protected boolean acceptSubject(String name) {
        return developerIdRequired || isDeveloperIdApplication(name);
    }

    /**
     * A plain substring test on the subject name, so any name containing the phrase matches
     * wherever it appears.
     */
    public static boolean isDeveloperIdApplication(String name) {
        return name.contains("Developer ID Application");
    }
}
