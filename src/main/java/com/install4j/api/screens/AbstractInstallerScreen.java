package com.install4j.api.screens;

import com.install4j.api.context.InstallerContext;

/**
 * Base class of installer screens. It keeps the installer context that it is shown in.
 */
public abstract class AbstractInstallerScreen extends AbstractScreen implements InstallerScreen {

    private transient InstallerContext installerContext;

    @Override
    public void setInstallerContext(InstallerContext installerContext) {
        this.installerContext = installerContext;
    }

    protected InstallerContext getInstallerContext() {
        return installerContext;
    }
}
