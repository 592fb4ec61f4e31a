package com.install4j.codesign;

import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.SignedLauncher;
import com.melmedor.Logger2;
import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class MsiSignerTest {
    @TempDir
    File dir;

    @Test
    void msiDigestTakesStreamsInUtf16LeNameOrderWithClassIdsAndSkipsOldSignatures() throws Exception {
        CertificateStore store = keyStore();
        ClassID msiClass = new ClassID("{000C1084-0000-0000-C000-000000000046}");
        ClassID subClass = new ClassID("{11111111-2222-3333-4444-555555555555}");
        File msi = new File(dir, "test.msi");
        try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream out = new FileOutputStream(msi)) {
            fs.getRoot().setStorageClsid(msiClass);
            for (String name : new String[]{"a", "B", "\u4840\u3b3f", "\u0005MsiDigitalSignatureEx"}) {
                fs.getRoot().createDocument(name, new ByteArrayInputStream(("<" + name + ">").getBytes("UTF-8")));
            }
            DirectoryEntry sub = fs.getRoot().createDirectory("sub");
            sub.setStorageClsid(subClass);
            sub.createDocument("x", new ByteArrayInputStream(new byte[5000]));
            fs.writeFilesystem(out);
        }
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        for (String name : new String[]{"\u4840\u3b3f", "B", "a"}) expected.update(("<" + name + ">").getBytes("UTF-8"));
        expected.update(new byte[5000]);
        expected.update(bytes(subClass));
        expected.update(bytes(msiClass));
        byte[] digest = expected.digest();

        long[] progress = {0};
        new MsiSigner(store, DigestAlgorithm.SHA2, false, null, Logger2.CONSOLE).sign(msi, "Demo", false, Logger2.CONSOLE, n -> progress[0] += n);
        assertTrue(progress[0] >= 5000);
        // signing again on the heap leaves the signature stream itself out of the digest
        for (int pass = 0; pass < 2; pass++) {
            try (POIFSFileSystem fs = new POIFSFileSystem(msi)) {
                assertFalse(fs.getRoot().hasEntry("\u0005MsiDigitalSignatureEx"));
                assertEquals(msiClass, fs.getRoot().getStorageClsid());
                byte[] signature = fs.getRoot().createDocumentInputStream("\u0005DigitalSignature").readAllBytes();
                assertArrayEquals(digest, verify(signature, store));
            }
            new MsiSigner(store, DigestAlgorithm.SHA2, false, null, Logger2.CONSOLE).sign(msi, "Demo", true, Logger2.CONSOLE, n -> { });
        }
    }

    /** Verifies the CMS signature and returns the digest in its SpcIndirectDataContent. */
    private static byte[] verify(byte[] signature, CertificateStore store) throws Exception {
        CMSSignedData signed = new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(signature).readObject()));
        assertEquals("1.3.6.1.4.1.311.2.1.4", signed.getSignedContentTypeOID());
        X509Certificate cert = store.getCertificateChain().get(0);
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
        ASN1Sequence digestInfo = ASN1Sequence.getInstance(ASN1Sequence.getInstance(signed.getSignedContent().getContent()).getObjectAt(1));
        assertEquals(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), ASN1Sequence.getInstance(digestInfo.getObjectAt(0)).getObjectAt(0));
        return ASN1OctetString.getInstance(digestInfo.getObjectAt(1)).getOctets();
    }

    private static byte[] bytes(ClassID classId) {
        byte[] bytes = new byte[16];
        classId.write(bytes, 0);
        return bytes;
    }

    private CertificateStore keyStore() throws Exception {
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
}
