package com.welneria.internal.util;

/**
 * An enum that older files stored as a numeric id; reading accepts the id in place of the XML value.
 */
public interface LegacyXmlIntIdEnum {

    int getIntId();
}
