package com.install4j.runtime.installer.config;

import com.welneria.internal.util.XMLEnum;

/**
 * What happens to the code signature of a file when it is installed: it is kept, the signature is removed from the file, or the file itself is removed.
 */
public enum RemoveSignatureType implements XMLEnum<RemoveSignatureType> {
    KEEP("Keep", "keep"),
    REMOVE_SIGNATURE("Remove signature", "removeSignature"),
    REMOVE_FILE("Remove file", "removeFile");

    private final String description;
    private final String xmlValue;

    RemoveSignatureType(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public RemoveSignatureType[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
