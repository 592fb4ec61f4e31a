/*
 * Checks a license key by parsing it, then testing the parsed feature and product against a fixed
 * series of key schemes from the AbstractKeyChecker base. getKeyChars and getProductIndex supply
 * null and 0 to that base.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseParser;

public class LicenseKeyChecker extends AbstractKeyChecker {

    public static final int VALID_KEY_STATUS = 0;

    @Override
    protected char[] getKeyChars() {
        return null;
    }

    @Override
    protected int getProductIndex() {
        return VALID_KEY_STATUS;
    }

    // Returns -1 if any of the known key schemes matches, -3 otherwise
    public int validateKey(String key) {
        LicenseParser parser = new LicenseParser(key);
        int status = parser.getStatus();
        // The parser's own failure codes -3 and -2 are passed straight out before any scheme is
        // tried.
        if (status == -3 || status == -2) {
            return status;
        }
        String product = parser.getProduct();
        String typeCode = parser.getFeature();
        if (typeCode == null) {
            return -3;
        }
        // The parser prefix joined to the product; only the checkKey calls receive it, while
        // checkProductKey gets the bare product.
        String prefixedProduct = parser.getPrefix() + product;
        // The checks run in the order written and stop at the first match, because ||
        // short-circuits.
        if (checkKey(typeCode, product, prefixedProduct, 44, 63, 19)
                || checkKey(typeCode, product, prefixedProduct, 74, 17, 23)
                || checkKey(typeCode, product, prefixedProduct, 96, 11, 12)
                || checkKey(typeCode, product, prefixedProduct, 31, 8, 23)
                || checkKey(typeCode, product, prefixedProduct, 14, 55, 3)
                || checkKey(typeCode, product, prefixedProduct, 37, 38, 9)
                || checkProductKey(typeCode, product, 3, 7, 19)
                || checkProductKey(typeCode, product, 3, 11, 7)
                || checkProductKey(typeCode, product, 7, 9, 15)) {
            return -1;
        }
        return -3;
    }
}
