/*
 * Identifies a signing certificate by issuer, serial number and subject, stored as attributes of a
 * child element whose name the owner chooses. copyFrom fills the three fields from a
 * certificate-store entry through the setters, so listeners see each change. isUnset and clear
 * treat all-empty as "no selection", and toString gives a one-line label for reports.
 */
package com.install4j.config.settings;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.certificate.CertificateStore;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class CertificateInfo extends ConfigComponent {

    private static final String ISSUER_KEY = "issuer";
    private static final String SERIAL_KEY = "serial";
    private static final String SUBJECT_KEY = "subject";
    private static final String DEFAULT_ISSUER = "";
    private static final String DEFAULT_SERIAL = "";
    private static final String DEFAULT_SUBJECT = "";

    /**
     * CodeSigning creates two instances with different element names so that the keystore and PKCS
     * #11 selections do not overwrite each other in the XML.
     */
    private final String elementName;

    @NotNull
    private String issuer = DEFAULT_ISSUER;
    @NotNull
    private String serial = DEFAULT_SERIAL;
    @NotNull
    private String subject = DEFAULT_SUBJECT;

    public CertificateInfo(String elementName, VersionedConfig rootConfig) {
        super(rootConfig);
        this.elementName = elementName;
    }

    @NotNull
    public String getIssuer(boolean r) {
        return resolveInRoot(issuer, r);
    }

    /**
     * Despite its name, this setter stores the issuer and fires under ISSUER_KEY.
     */
    public void setUrl(@NotNull String issuer) {
        fireStringChange(ISSUER_KEY, this.issuer, issuer);
        this.issuer = issuer;
    }

    @NotNull
    public String getSerial(boolean r) {
        return resolveInRoot(serial, r);
    }

    public void setSerial(@NotNull String serial) {
        fireStringChange(SERIAL_KEY, this.serial, serial);
        this.serial = serial;
    }

    @NotNull
    public String getSubject(boolean r) {
        return resolveInRoot(subject, r);
    }

    public void setSubject(@NotNull String subject) {
        fireStringChange(SUBJECT_KEY, this.subject, subject);
        this.subject = subject;
    }

    /**
     * Takes the issuer and subject common names plus the serial number; each goes through its
     * setter, so three change events fire.
     */
    public void copyFrom(CertificateStore.CertificateInfo certificate) {
        setUrl(certificate.getIssuerCommonName());
        setSubject(certificate.getSubjectCommonName());
        setSerial(certificate.getSerialNumber());
    }

    /**
     * True only when issuer, subject and serial are all empty.
     */
    public boolean isUnset() {
        return issuer.isEmpty() && subject.isEmpty() && serial.isEmpty();
    }

    public void clear() {
        setUrl("");
        setSubject("");
        setSerial("");
    }

    @Override
    public void writeXml(Element config) {
        Element e = new Element(elementName);
        writeStringIfChanged(e, ISSUER_KEY, issuer, DEFAULT_ISSUER);
        writeStringIfChanged(e, SERIAL_KEY, serial, DEFAULT_SERIAL);
        writeStringIfChanged(e, SUBJECT_KEY, subject, DEFAULT_SUBJECT);
        addIfNotEmpty(e, config);
    }

    @Override
    public void readXml(Element config) {
        Element e = config.getChild(elementName);
        if (e == null) return;

        issuer = readString(e, ISSUER_KEY, issuer);
        serial = readString(e, SERIAL_KEY, serial);
        subject = readString(e, SUBJECT_KEY, subject);
    }

    @Override
    public String toString() {
        // Both serial and issuer must be non-empty for the "serial issued by issuer" form.
        // Example: serial "01" with an empty issuer yields "first certificate"; the subject is
        // never shown.
        return !serial.isEmpty() && !issuer.isEmpty() ? serial + " issued by " + issuer : "first certificate";
    }
}
