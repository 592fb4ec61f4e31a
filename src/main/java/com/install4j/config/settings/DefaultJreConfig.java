package com.install4j.config.settings;

import com.melmedor.config.VersionedConfig;

/**
 * The project-wide JDK that JRE bundles are created from unless a media set overrides the JDK
 * release. It is always in use, so its provider ID is always written.
 */
public class DefaultJreConfig extends ConfigItem {
    private static final String ELEMENT_NAME = "jreBundles";

    public DefaultJreConfig(VersionedConfig rootConfig) {
        super(rootConfig, ELEMENT_NAME);
    }

    @Override
    protected boolean isDefaultProviderAllowed() {
        return true;
    }
}
