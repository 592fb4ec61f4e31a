package com.install4j.runtime.beans.screens.components;

/**
 * An entry of the program group that links to a URL.
 */
public class ProgramGroupUrlConfig extends ProgramGroupWithIconConfig {

    private String url = "";
    private boolean favicon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFavicon() {
        return favicon;
    }

    public void setFavicon(boolean favicon) {
        this.favicon = favicon;
    }
}
