package com.install4j.runtime.beans.formcomponents;

/**
 * A hyperlink that opens a URL.
 */
public class HyperlinkLabelComponent extends LeadingLabelComponent {

    private String hyperlinkText = "";
    private String url = "";

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
