package com.install4j.api.screens;

import com.install4j.api.context.InstallerContext;

/**
 * A screen of an installer.
 */
public interface InstallerScreen extends Screen {

    void setInstallerContext(InstallerContext installerContext);
}
