/*
 * Treats the event's action command as a URL and hands it to install4j's Util.showUrl; a malformed
 * URL only prints a stack trace and shows nothing to the user.
 */
package com.melmedor.actions;

import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

public class OpenUrlAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Util.showUrl(new URL(e.getActionCommand()));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }
}
