/*
 * Kinds of key store source, each with a description returned by toString and a value stored in
 * XML; getXMLEnums hands all constants to the XMLEnum mapping.
 */
package com.install4j.config.settings;

import com.welneria.internal.util.XMLEnum;

public enum KeyStoreType implements XMLEnum {
    PKCS12(".pkcs12 or .pfx key store file", "pkcs12"),
    PKCS11("Hardware security module with PKCS #11 library", "pkcs11"),
    WINDOWS("Windows keystore", "windows"),
    AZURE("Azure Key Vault", "azure");

    private String description;
    private String xmlValue;

    KeyStoreType(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public KeyStoreType[] getAllValues() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Same content as getAllValues; values() returns a fresh array on each call.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }

}
