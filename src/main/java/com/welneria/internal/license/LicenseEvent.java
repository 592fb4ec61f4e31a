package com.welneria.internal.license;

import java.util.EventObject;

/**
 * Tells a {@link LicenseListener} that the license configuration has changed.
 */
public class LicenseEvent extends EventObject {

    public LicenseEvent(LicenseConfig source) {
        super(source);
    }

    public LicenseConfig getLicenseConfig() {
        return (LicenseConfig) getSource();
    }
}
