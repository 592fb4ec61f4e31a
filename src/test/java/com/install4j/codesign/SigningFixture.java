package com.install4j.codesign;

import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.SignedLauncher;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The signing tests' key store and signature check. */
final class SigningFixture {
    private SigningFixture() {
    }

    /** Writes a self-signed test key to signer.p12 in dir and returns it unlocked. */
    static CertificateStore keyStore(File dir) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12", CertificateStore.BC_PROVIDER);
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("signer", keys.getPrivate(), "pw".toCharArray(), new Certificate[]{cert});
        File file = new File(dir, "signer.p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pkcs12.store(out, "pw".toCharArray());
        }
        SignedLauncher store = new SignedLauncher(file);
        store.unlock("pw");
        return store;
    }

    /** Verifies the CMS signature and returns the digest in its SpcIndirectDataContent. */
    static byte[] verify(byte[] signature, CertificateStore store) throws Exception {
        CMSSignedData signed = new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(signature).readObject()));
        assertEquals("1.3.6.1.4.1.311.2.1.4", signed.getSignedContentTypeOID());
        X509Certificate cert = store.getCertificateChain().get(0);
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
        ASN1Sequence digestInfo = ASN1Sequence.getInstance(ASN1Sequence.getInstance(signed.getSignedContent().getContent()).getObjectAt(1));
        assertEquals(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), ASN1Sequence.getInstance(digestInfo.getObjectAt(0)).getObjectAt(0));
        return ASN1OctetString.getInstance(digestInfo.getObjectAt(1)).getOctets();
    }
}
