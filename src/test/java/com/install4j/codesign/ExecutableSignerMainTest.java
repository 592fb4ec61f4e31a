package com.install4j.codesign;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The signer's own start: main(PKCS11_LIBRARY SLOT ISSUER SERIAL PIN FILE). No PKCS #11 device exists
 * here, so the start runs as far as opening the library, which it refuses when the file is missing.
 */
class ExecutableSignerMainTest {
    @TempDir
    Path tmp;

    @Test
    void startFailsWithoutPkcs11Library() {
        String missing = tmp.resolve("missing.so").toString();
        IOException e = assertThrows(IOException.class, () -> ExecutableSigner.main(
                new String[]{missing, "0", "CN=Issuer", "1", "1234", tmp.resolve("app.exe").toString()}));
        assertEquals("PKCS11 library file " + missing + " not found.", e.getMessage());
    }
}
