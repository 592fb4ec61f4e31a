package com.install4j.runtime.beans.formcomponents;

import java.awt.Cursor;
import javax.swing.JComponent;
import javax.swing.JLabel;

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

    /**
     * The text is underlined like a link and the hand cursor is shown over it.
     */
    @Override
    public JComponent createCenterComponent() {
        JLabel linkLabel = new JLabel("<html><u>" + hyperlinkText + "</u></html>");
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return linkLabel;
    }
}
