package com.install4j.api.screens;

import com.install4j.api.context.UninstallerContext;

/**
 * A screen of an uninstaller.
 */
public interface UninstallerScreen extends Screen {

    void setUninstallerContext(UninstallerContext uninstallerContext);
}
