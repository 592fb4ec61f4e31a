package com.install4j.api.screens;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;

/**
 * Base class of screens that can be used in installers and in uninstallers. It keeps the context
 * that it is shown in.
 */
public abstract class AbstractInstallerOrUninstallerScreen extends AbstractScreen implements InstallerScreen, UninstallerScreen {

    private transient Context context;

    @Override
    public void setInstallerContext(InstallerContext installerContext) {
        context = installerContext;
    }

    protected Context getContext() {
        return context;
    }
}
