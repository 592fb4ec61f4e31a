/*
 * Checks a license key for the product and reports a status code plus a flag. checkLicense parses
 * the key and stops early on parser statuses -3 and -2 or on missing parts. It then tries four
 * fixed parameter sets through checkKey in order, and the first match decides. The flag is true
 * only for the two multi-platform matches, and EditionLicenseInfo stores it as its multi-platform
 * state.
 */
package com.install4j.config.settings;

import com.welneria.internal.license.LicenseParser;
import com.melmedor.config.license.LicenseKeyChecker;
import com.install4j.Install4JApplication;

public class LicenseChecker extends LicenseKeyChecker {

    public static final int PRODUCT_VERSION = 9;

    /**
     * Immutable pair of status code and flag returned by checkLicense.
     */
    public static class LicenseCheckResult {
        private int code;
        private boolean valid;

        public LicenseCheckResult(int code, boolean valid) {
            this.code = code;
            this.valid = valid;
        }

        public int getCode() {
            return code;
        }

        public boolean isValid() {
            return valid;
        }
    }

    @Override
    protected int getProductIndex() {
        return PRODUCT_VERSION;
    }

    @Override
    protected char[] getKeyChars() {
        return new char[] {'M', 'W'};
    }

    public LicenseCheckResult checkLicense(String associatedName) {
        LicenseParser licenseParser = new LicenseParser(associatedName);
        int code = licenseParser.getStatus();
        // These statuses end the check at once with the parser's code and a false flag.
        if (code == -3 || code == -2) {
            return new LicenseCheckResult(code, false);
        }
        String feature = licenseParser.getFeature();
        String user = licenseParser.getProduct();
        String prefix = licenseParser.getPrefix();
        if (feature == null || user == null) {
            // A missing feature or product part is reported as status -3.
            return new LicenseCheckResult(-3, false);
        }
        String associated = prefix + user;
        if (checkKey(feature, user, associated, 19, 92, 36)) {
            // regular multi
            return new LicenseCheckResult(code, true);
        }
        if (checkKey(feature, user, associated, 87, 80, 29)) {
            // regular windows
            return new LicenseCheckResult(code, false);
        }
        if (checkKey(feature, user, associated, 54, 87, 28)) {
            // auto-eval multi
            int resultCode = code;
            // When auto-evaluation is disabled, evaluation keys keep their flag but get status -12
            // instead of the parser status.
            if (Install4JApplication.getInstance().isAutoEvalDisabled()) {
                // disable auto-evals
                resultCode = -12;
            }
            return new LicenseCheckResult(resultCode, true);
        }
        if (checkKey(feature, user, associated, 31, 22, 16)) {
            // auto-eval windows
            int resultCode = code;
            if (Install4JApplication.getInstance().isAutoEvalDisabled()) {
                // disable auto-evals
                resultCode = -12;
            }
            return new LicenseCheckResult(resultCode, false);
        }
        // No set matched: the status comes from the inherited validateKey and the flag is false.
        return new LicenseCheckResult(validateKey(associatedName), false);
    }


}
