/*
 * Enumerates the two kinds of remote, SSH and direct. Each constant has a fixed XML token and a
 * localized label for display.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

/**
 * Type of remote
 */
public enum RemoteType implements XMLEnum {
    /**
     * Each constant supplies its own getLabel, so toString fetches the label from SshMessages on
     * every call instead of fixing it at class initialization.
     */
    SSH("ssh") {
        @Override
		@Nls
        protected String getLabel() {
            return SshMessages.message("remote.type.ssh.tunnel");
        }

        @Override
        public Enum[] getXMLEnums() {
            return getValues();
        }
    },
    DIRECT("direct") {
    	@Override
		@Nls
        protected String getLabel() {
            return SshMessages.message("remote.type.direct");
        }

        @Override
        public Enum[] getXMLEnums() {
            return getValues();
        }
    };

	private final String value;
    
    private RemoteType(final String value) {
        this.value = value;
    }

    @Nls
    protected abstract String getLabel();

    public String getXMLValue() {
        return value;
    }

    /**
     * values() builds a new array on each call, so a caller may modify the result without
     * affecting other callers.
     */
    public RemoteType[] getValues() {
        return values();
    }

    public String toString() {
        return getLabel();
    }

    public Enum[] getXMLEnums() {
        return getValues();
    }
}
