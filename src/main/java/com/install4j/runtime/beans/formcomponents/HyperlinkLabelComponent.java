/*
 * Shows hyperlinkText as an underlined label with a hand cursor and the URL as its tooltip. A
 * mouse click opens the URL in the system browser through java.awt.Desktop. Where browsing is not
 * supported, the click does nothing.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import javax.swing.JComponent;
import javax.swing.JLabel;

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

    /**
     * The text is shown as a link; a click opens the URL in the browser where the desktop supports
     * it.
     */
    @Override
    public JComponent createCenterComponent() {
        // hyperlinkText goes into the HTML unescaped, so any markup in it is rendered, not shown
        // as text.
        JLabel linkLabel = new JLabel("<html><u>" + hyperlinkText + "</u></html>");
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        linkLabel.setToolTipText(url);
        linkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Both checks are needed: a desktop can be supported while the BROWSE action is
                // not.
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    try {
                        // A malformed URL or a failure to start the browser is swallowed, so the
                        // click has no visible effect.
                        Desktop.getDesktop().browse(new URI(url));
                    } catch (IOException | URISyntaxException ignored) {
                    }
                }
            }
        });
        return linkLabel;
    }
}
