package com.install4j.certificate;

import org.junit.jupiter.api.Test;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DigestAlgorithmTest {

    @Test
    void signerDigestIsChosenByDisplayNameAndUnknownNamesListTheKnownOnes() {
        DigestAlgorithm sha2 = DigestAlgorithm.fromName("SHA-2");
        assertEquals(DigestAlgorithm.SHA2, sha2);
        assertEquals(32, sha2.getByteLength());
        assertEquals("SHA256", sha2.getJcaName());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> DigestAlgorithm.fromName("SHA256"));
        assertTrue(e.getMessage().endsWith("Known algorithms are MD5, SHA-1, SHA-2."), e.getMessage());
    }

    @Test
    void signatureAlgorithmFollowsTheKeyType() throws Exception {
        PrivateKey ecKey = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        PrivateKey rsaKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        assertEquals("SHA256withECDSA", DigestAlgorithm.SHA2.getSignatureAlgorithm(ecKey));
        assertEquals("SHA1withRSA", DigestAlgorithm.SHA1.getSignatureAlgorithm(rsaKey));
    }
}
