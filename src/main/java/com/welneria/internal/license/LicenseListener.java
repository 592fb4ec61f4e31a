package com.welneria.internal.license;

/**
 * Is told when the license configuration changes.
 */
public interface LicenseListener {

    void onConfigEvent(LicenseEvent event);
}
