/*
 * Checks both builders' key handling with keys that no check accepts. normalizePath stores a key,
 * from which the getters derive type, product code and flags; verifyLicense and isValid refuse it;
 * and LicenseParser is probed for its status and the parts it splits off.
 */
package com.welneria.internal.license;

import com.install4j.config.settings.EditionLicenseInfo;
import com.melmedor.config.license.DefaultSettingsStore;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The stored licence key of the launcher builder and of the installer builder, checked as their
 * starts check it. No valid key exists here: every check must refuse, with the parser's status
 * for malformed and expired keys. No floating key is checked (that would contact a server).
 */
class LicenseConfigTest {

    private static final String EXPIRED = "E-a-2000.1.1-b-x#y";
    private static final String FUTURE = "E-a-2999.1.1-b-x#y";

    @Test
    void typeAndProductCodeFollowTheKey() {
        DefaultSettingsStore config = new DefaultSettingsStore();
        // Each row holds a key, its expected licence type and its expected product code; blank and
        // expired keys both count as EVAL.
        String[][] cases = {
                {"", "EVAL", "unknown-E0"}, {"  ", "EVAL", "unknown-E0"}, {EXPIRED, "EVAL", "unknown-E0"},
                {"T-a-2999.1.1-b-x#y", "TEMPORARY", "unknown-E0"}, {"W-a-b-c#d", "STANDARD", "unknown-E0"},
                {"A-B#12-C#D", "STANDARD", "A12-E0"}, {"L-x#7#9-z", "STANDARD", "L7#9-E0"}};
        for (String[] c : cases) {
            config.normalizePath(c[0]);
            assertEquals(c[0], config.getKey());
            assertEquals(LicenseType.valueOf(c[1]), config.getLicenseType(), c[0]);
            // Only EVAL is flagged as eval, and every type other than STANDARD is time-limited.
            assertEquals(c[1].equals("EVAL"), config.isEval(), c[0]);
            assertEquals(!c[1].equals("STANDARD"), config.isTimeLimited(), c[0]);
            assertEquals(c[2], config.getProductCode(), c[0]);
        }
        assertFalse(LicenseConfig.isWebLicense(null));
        assertTrue(LicenseConfig.isWebLicense("W-a-b-c#d"));
    }

    @Test
    void everyKeyIsRefused() {
        String[] refused = {"", "   ", "X-a-b", "W", "W-", "W-a-b", "W-a-b-", "W-a-b-c", "W-a-b-c#d",
                "S-a-b#c", "A-a-b-c-d#e", "E-a-b", FUTURE, " " + FUTURE};
        DefaultSettingsStore launcher = new DefaultSettingsStore();
        EditionLicenseInfo installer = new EditionLicenseInfo();
        for (String key : refused) {
            // The launcher store and the installer's edition info must give the same generic error
            // for each key, including the far-future key with and without a leading space.
            assertEquals(LicenseClient.ERROR_GENERIC, launcher.verifyLicense(key, null, false), key);
            assertEquals(LicenseClient.ERROR_GENERIC, installer.verifyLicense(key, null, false), key);
            launcher.normalizePath(key);
            assertFalse(launcher.isValid(), key);
        }
        launcher.normalizePath(EXPIRED);
        // An expired key gets its own status from verifyCurrent, not the generic one.
        assertEquals(LicenseClient.ERROR_RESERVED, launcher.verifyCurrent(), "expired");
        assertFalse(launcher.isValid());
        installer.normalizePath(EXPIRED);
        assertFalse(installer.isValid());
        assertEquals("IW9", installer.getProductSuffix(), "a refused key leaves the Windows edition");

        // A key dated far ahead parses to a large positive status.
        assertTrue(new LicenseParser(FUTURE).getStatus() > 300_000, "days left before the key check refuses");
        assertEquals(-3, new LicenseParser(null).getStatus());
        // Surrounding spaces are trimmed; the prefix runs through the third dash, the product lies
        // between it and the hash sign, and the feature follows the hash.
        LicenseParser parsed = new LicenseParser(" W-a-b-c#d ");
        assertEquals("W-a-b-", parsed.getPrefix());
        assertEquals("c", parsed.getProduct());
        assertEquals("d", parsed.getFeature());
    }
}
