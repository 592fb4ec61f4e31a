package com.welneria.internal.gui;

import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Opens a fixed URL in the browser. Subclasses set name and icons; the web icons are shared for
 * actions that lead to a web site.
 */
public class BrowseUrlAction extends AbstractAction {

    protected static final Icon webSmallIcon = IconLoader.loadIcon("web_16.png");
    protected static final Icon webLargeIcon = IconLoader.loadIcon("web_24.png");

    private final URL url;

    public BrowseUrlAction(URL url) {
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Util.showUrl(url);
    }
}
