package com.install4j.codesign;

import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.SignedLauncher;
import com.melmedor.Logger2;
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

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class ExecutableSignerTest {
    @TempDir
    File dir;

    @Test
    void peSignatureIsAppendedAtEightByteBoundaryAndResigningReplacesIt() throws Exception {
        CertificateStore store = keyStore();
        for (int magic : new int[]{0x10b, 0x20b}) {
            int entry = 0x98 + 128 + (magic == 0x20b ? 16 : 0);
            ByteBuffer pe = ByteBuffer.allocate(1001).order(ByteOrder.LITTLE_ENDIAN);
            pe.put(0, (byte) 'M').put(1, (byte) 'Z').putInt(0x3c, 0x80).putInt(0x80, 0x4550).putShort(0x98, (short) magic);
            pe.putInt(0x98 + 64, 0x12345678);
            for (int i = entry + 8; i < 1001; i++) pe.put(i, (byte) i);
            File exe = new File(dir, "test" + magic + ".exe");
            Files.write(exe.toPath(), pe.array());
            MessageDigest expected = MessageDigest.getInstance("SHA-256");
            expected.update(pe.array(), 0, 0x98 + 64);
            expected.update(pe.array(), 0x98 + 68, entry - 0x98 - 68);
            expected.update(pe.array(), entry + 8, 1001 - entry - 8);
            expected.update(new byte[7]);
            byte[] digest = expected.digest();
            for (int pass = 0; pass < 2; pass++) {
                new ExecutableSigner(store, DigestAlgorithm.SHA2, false, null, Logger2.CONSOLE).signFile(exe);
                ByteBuffer signed = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
                assertEquals(0, signed.getInt(0x98 + 64), "checksum");
                assertEquals(1008, signed.getInt(entry));
                assertEquals(signed.capacity() - 1008, signed.getInt(entry + 4));
                assertEquals(signed.capacity() - 1008, signed.getInt(1008));
                assertEquals(0x00020200, signed.getInt(1012));
                assertEquals(0, signed.capacity() % 8);
                assertArrayEquals(digest, verify(Arrays.copyOfRange(signed.array(), 1016, signed.capacity()), store));
            }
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
