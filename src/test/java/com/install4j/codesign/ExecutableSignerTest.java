package com.install4j.codesign;

import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.melmedor.Logger2;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ExecutableSignerTest {
    @TempDir
    File dir;

    @Test
    void peSignatureIsAppendedAtEightByteBoundaryAndResigningReplacesIt() throws Exception {
        CertificateStore store = SigningFixture.keyStore(dir);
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
                assertArrayEquals(digest, SigningFixture.verify(Arrays.copyOfRange(signed.array(), 1016, signed.capacity()), store));
            }
        }
    }
}
