package com.install4j.codesign;

import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.melmedor.Logger2;
import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import static org.junit.jupiter.api.Assertions.*;

class MsiSignerTest {
    @TempDir
    File dir;

    @Test
    void msiDigestTakesStreamsInUtf16LeNameOrderWithClassIdsAndSkipsOldSignatures() throws Exception {
        CertificateStore store = SigningFixture.keyStore(dir);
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
                assertArrayEquals(digest, SigningFixture.verify(signature, store));
            }
            new MsiSigner(store, DigestAlgorithm.SHA2, false, null, Logger2.CONSOLE).sign(msi, "Demo", true, Logger2.CONSOLE, n -> { });
        }
    }

    private static byte[] bytes(ClassID classId) {
        byte[] bytes = new byte[16];
        classId.write(bytes, 0);
        return bytes;
    }
}
