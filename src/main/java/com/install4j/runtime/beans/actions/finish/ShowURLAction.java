package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens a URL in the default browser.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction {

    private String urlSpec = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        try {
            Util.showUrl(new URL(urlSpec));
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }
}
