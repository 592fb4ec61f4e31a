/*
 * Holds the settings of an internet shortcut: a url string that starts empty, the shortcut and
 * icon files that are null until set, and a useFavicon flag that defaults to false. The setters
 * store values unchecked, so the URL's syntax is not verified here.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import java.io.File;

/**
 * Creates an internet shortcut file (*.url).
 */
public class CreateUrlLinkAction extends AbstractInstallAction implements AutoUninstallAction {

    private String url = "";
    private File file;
    private File icon;
    private boolean useFavicon = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public boolean isUseFavicon() {
        return useFavicon;
    }

    public void setUseFavicon(boolean useFavicon) {
        this.useFavicon = useFavicon;
    }
}
