package com.melmedor.config.license;

/**
 * Base of the licence-key checkers. The vendor's key scheme is not part of these sources, so no
 * type code or product key is ever confirmed and every key check refuses.
 */
public abstract class AbstractKeyChecker {

    protected abstract char[] getKeyChars();

    protected abstract int getProductIndex();

    protected boolean checkKey(String typeCode, String product, String prefixedProduct, int first, int second, int third) {
        return false;
    }

    protected boolean checkProductKey(String typeCode, String product, int first, int second, int third) {
        return false;
    }
}
