/*
 * Lists the two ways an SSH host can authenticate. Each constant has a localized label, which
 * toString returns for display, and a short token ("password" or "key"), which getXMLValue returns
 * for XML.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

public enum AuthenticationType implements XMLEnum {
    /**
     * The labels are looked up once, when the enum class is initialized, so a later locale change
     * does not alter them.
     */
    PASSWORD(SshMessages.message("authentication.type.password"), "password"),
    PRIVATE_KEY(SshMessages.message("authentication.type.private.key"), "key");

    private final String label;
    private final String value;

    private AuthenticationType(@Nls final String label, final String value) {
        this.label = label;
        this.value = value;
    }

    public String getXMLValue() {
        return value;
    }

    public AuthenticationType[] getValues() {
        return values();
    }

    public String toString() {
        return label;
    }

    public Enum[] getXMLEnums() {
        return getValues();
    }
}
