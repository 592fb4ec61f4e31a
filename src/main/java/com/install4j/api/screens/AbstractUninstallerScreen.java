package com.install4j.api.screens;

import com.install4j.api.context.UninstallerContext;

/**
 * Base class of uninstaller screens. It keeps the uninstaller context that it is shown in.
 */
public abstract class AbstractUninstallerScreen extends AbstractScreen implements UninstallerScreen {

    private transient UninstallerContext uninstallerContext;

    @Override
    public void setUninstallerContext(UninstallerContext uninstallerContext) {
        this.uninstallerContext = uninstallerContext;
    }

    protected UninstallerContext getUninstallerContext() {
        return uninstallerContext;
    }
}
