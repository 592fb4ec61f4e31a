/*
 * Names the two tunnel layouts that SshConnectionConfig switches on: DIRECT shows only the first
 * hop, and MULTI_HOP chains all hops. Each constant has a localized label for toString and a token
 * for XML, and the labels are resolved once, at class initialization.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

/**
 * Possible tunnel configurations.
 */
public enum  TunnelMode implements XMLEnum {
    DIRECT(SshMessages.message("tunnel.mode.direct"), "direct"),
    MULTI_HOP(SshMessages.message("tunnel.mode.multi.hop"), "multi");

    private final String value;
    private final String label;

    private TunnelMode(@Nls final String label, final String value) {
        this.value = value;
        this.label = label;
    }

    public String toString() {
        return label;
    }

    public String getXMLValue() {
        return value;
    }

    public TunnelMode[] getValues() { return values(); }

    public Enum[] getXMLEnums() {
        return getValues();
    }
}
