/*
 * Holds the URL as unparsed text, empty by default, so nothing checks its form when it is set.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Opens a URL in the default browser.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction {

    private String urlSpec = "";

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }
}
