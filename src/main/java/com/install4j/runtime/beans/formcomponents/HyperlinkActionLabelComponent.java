package com.install4j.runtime.beans.formcomponents;

/**
 * A hyperlink that triggers an action.
 */
public class HyperlinkActionLabelComponent extends ActionComponent {

    private String hyperlinkText = "";

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }
}
