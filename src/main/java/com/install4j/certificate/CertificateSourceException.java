/*
 * Checked exception for failures while loading, selecting or reading certificates and keys; it
 * carries a message, a cause, or both.
 */
package com.install4j.certificate;

public class CertificateSourceException extends Exception {
    public CertificateSourceException(String message) {
        super(message);
    }

    public CertificateSourceException(String message, Throwable cause) {
        super(message, cause);
    }
    public CertificateSourceException(Throwable cause) {
        super(cause);
    }
}
