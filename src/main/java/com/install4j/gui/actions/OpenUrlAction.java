package com.install4j.gui.actions;

import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * Opens a fixed URL in the browser. A malformed URL given as a string is only printed to stderr
 * when the action runs.
 */
public class OpenUrlAction extends AbstractAction {

    private final String url;

    public OpenUrlAction(URL url) {
        this(url.toString());
    }

    public OpenUrlAction(String url) {
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Util.showUrl(new URL(url));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }
}
